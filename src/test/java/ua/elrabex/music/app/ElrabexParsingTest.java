/*
 * Checks request building and JSON parsing without any network. A RequestExecutor that only
 * records its argument captures the RequestDescription that WeeklyHitsRequestBuilder produces.
 * parse runs JSON strings through the parser context that the app's request helper picks and
 * GsonBasedResponseHandler. The weekly hits list, a download answer with a nested service state,
 * and an error answer are each parsed, and their models, paging tag and response codes are
 * checked.
 */
package ua.elrabex.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.stanfy.content.OffsetInfoTag;
import com.stanfy.content.TaggedArrayList;
import com.stanfy.serverapi.request.RequestDescription;
import com.stanfy.serverapi.request.RequestExecutor;
import com.stanfy.serverapi.response.ParserContext;
import com.stanfy.serverapi.response.json.GsonBasedResponseHandler;
import com.stanfy.serverapi.response.json.OneClassModelParserContext;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ua.elrabex.music.app.api.ElrabexMusicOperation;
import ua.elrabex.music.app.api.ElrabexMusicRequestMethodHelper;
import ua.elrabex.music.app.api.builder.WeeklyHitsRequestBuilder;
import ua.elrabex.music.app.model.DownloadData;
import ua.elrabex.music.app.model.ServiceState;
import ua.elrabex.music.app.model.Song;

/** Elrabex: a list request as its builder makes it, and SongsList / ServiceState parsed through the app's Gson. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ElrabexParsingTest {

  /**
   * Builds the parser context that the request helper picks for the description and lets the Gson
   * handler read the JSON into it. The returned context holds both the response (error code,
   * message) and the parsed model.
   */
  private static ParserContext parse(final RequestDescription description, final String json) {
    final ParserContext context = new ElrabexMusicRequestMethodHelper(RuntimeEnvironment.getApplication(), "ua.elrabex.music")
        .createParserContext(description);
    // The cast expects a one-class model context for these operations; any other kind throws
    // ClassCastException here.
    new GsonBasedResponseHandler((OneClassModelParserContext<?>) context).handle(new StringReader(json));
    return context;
  }

  @Test
  public void weeklyHitsAndDownload() {
    final RequestDescription[] sent = new RequestDescription[1];
    // Sends nothing: it keeps the description in sent[0] and returns its token, so the assertions
    // below see exactly what execute built.
    final RequestExecutor executor = new RequestExecutor() {
      @Override
      public int performRequest(final RequestDescription description) {
        sent[0] = description;
        return description.getToken();
      }
    };
    final WeeklyHitsRequestBuilder builder = new WeeklyHitsRequestBuilder(RuntimeEnvironment.getApplication(), executor);
    // Offset 0 must come out as the request parameter page=1, as the assertion below checks.
    builder.setOffset(0);
    builder.execute(7);
    assertEquals("http://api.example/week-offer/appapi/GetWeeklyHits", sent[0].getUrl());
    assertEquals("1", sent[0].getParameters().get("page"));
    assertEquals("en", sent[0].getParameters().get("lang"));
    assertEquals(ElrabexMusicOperation.WEEKLY_HITS.getCode(), sent[0].getOperationCode());

    // One page of three, 21 items in all, with a single song in this answer.
    final ParserContext list = parse(sent[0], "{\"resultCode\":0,\"data\":{\"total\":21,\"page\":1,\"totalPages\":3,"
        + "\"songs\":[{\"id\":7,\"title\":\"Song A\",\"author\":\"Author\",\"genreId\":3,\"sampleURL\":\"http://x/a.mp3\"}]}}");
    assertEquals(0, list.getResponse().getErrorCode());
    final TaggedArrayList<?> songs = (TaggedArrayList<?>) list.getModel();
    assertEquals("Song A", ((Song) songs.get(0)).getTitle());
    assertEquals(7, ((Song) songs.get(0)).getId());
    // The list's tag carries the paging info: with 1 of 21 items loaded, more elements must be
    // available.
    assertTrue(((OffsetInfoTag) songs.getTag()).isMoreElementsAvailable(songs.size()));

    // Built directly from the DOWNLOAD operation's code, type and url part, so parse picks that
    // operation's model without going through a builder.
    final RequestDescription download = new RequestDescription(ElrabexMusicOperation.DOWNLOAD.getCode(),
        ElrabexMusicOperation.DOWNLOAD.getType(), ElrabexMusicOperation.DOWNLOAD.getUrlPart(), null, 1);
    final ParserContext d = parse(download, "{\"resultCode\":0,\"data\":{\"url\":\"http://x/a.mp3\",\"service-state\":"
        + "{\"status\":\"not_paid\",\"service-downloads-left\":0,\"free-period-to\":\"2012-03-01T10:00:00+0000\"}}}");
    final ServiceState state = ((DownloadData) d.getModel()).getServiceState();
    assertEquals("not_paid", state.getStatus());
    // The epoch milliseconds of free-period-to; the string carries a +0000 offset, so the expected
    // value does not depend on the JVM's time zone.
    assertEquals(1330596000000L, state.getFreePeriodTo().getTime());

    // A non-zero resultCode with messageText and no data: the response must carry the code and the
    // message.
    final ParserContext error = parse(download, "{\"resultCode\":2,\"messageText\":\"Log in\"}");
    assertEquals(2, error.getResponse().getErrorCode());
    assertEquals("Log in", error.getResponse().getMessage());
    assertFalse(error.getResponse().getErrorCode() == 0);
  }
}
