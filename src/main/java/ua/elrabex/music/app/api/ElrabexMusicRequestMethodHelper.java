/*
 * Picks how each server response is parsed by mapping the request's operation to a parser context.
 * The static block sets Gson-wide rules once per class load: any List field is built by
 * ListCreator, and dates use a fixed pattern. The operation code is turned back into an enum
 * constant by ordinal, so codes and enum order must stay in step.
 */
package ua.elrabex.music.app.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.stanfy.serverapi.RequestMethodHelper;
import com.stanfy.serverapi.request.RequestDescription;
import com.stanfy.serverapi.response.ParserContext;
import com.stanfy.serverapi.response.json.GsonBasedResponseHandler;

import java.io.Serializable;
import java.util.List;

import ua.elrabex.music.app.api.context.DownloadContext;
import ua.elrabex.music.app.api.context.GenericModelParserContext;
import ua.elrabex.music.app.api.context.SessionContext;
import ua.elrabex.music.app.model.GenericResponse;
import ua.elrabex.music.app.model.GenresList;
import ua.elrabex.music.app.model.SongsList;

/**
 * Creates parsing context to work with server.
 */
public class ElrabexMusicRequestMethodHelper extends RequestMethodHelper {

  static {
    // default parsing is JSON
    GsonBasedResponseHandler.GBUILDER.registerTypeAdapter(List.class, new ListCreator());
    // Parses dates such as 2020-01-31T10:00:00+0200, with the numeric zone offset that Z expects.
    GsonBasedResponseHandler.GBUILDER.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
  }
  
  
  /**
   * @param context the context
   * @param authority app authority
   */
  public ElrabexMusicRequestMethodHelper(final Context context, final String authority) {
    super(2, authority);
  }

  /** @see com.stanfy.serverapi.RequestMethodHelper#createParserContext(com.stanfy.serverapi.request.RequestDescription) */
  @SuppressWarnings("unchecked")
  @Override
  public ParserContext createParserContext(final RequestDescription description) {
    GenericModelParserContext parserContext;
    // byCode indexes values() by ordinal, so a code outside the enum's range throws
    // ArrayIndexOutOfBoundsException.
    switch (ElrabexMusicOperation.byCode(description.getOperationCode())) {
      // These four operations share one session-aware context.
      case SESSION: case AUTH: case STATUS:
      case UNSUBSCRIBE:
        parserContext = new SessionContext();
        break;
      case GENRES:
          parserContext = GenericModelParserContext.createParserContext(new TypeToken<GenericResponse<GenresList>>() {});
          break;
      case WEEKLY_HITS: case HITS:
          parserContext = GenericModelParserContext.createParserContext(new TypeToken<GenericResponse<SongsList>>() {});
          break;
      case DOWNLOAD:
        parserContext = new DownloadContext();
        break;
      default:
        // Any other operation, such as REGISTER, PRE_AUTH, SUBSCRIBE or PAY, is parsed as a
        // generic response with a Serializable payload.
        parserContext = GenericModelParserContext.createParserContext(new TypeToken<GenericResponse<Serializable>>() {});
        break;
    }
    return parserContext;
  }

}
