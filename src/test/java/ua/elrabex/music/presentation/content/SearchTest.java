/*
 * Types into the search screen and checks the count shown per block, the lists behind each all
 * link, the no-match and empty states, and the artist index by letter. Each test builds its own
 * Host, while the stub server is started once and its catalogue is only read. openAll goes from
 * the search results into one AllSearched list, checks its row count and goes back, so the next
 * link can be tapped from the same results.
 */
package ua.elrabex.music.presentation.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.artists.AllSearchedArtistsActivity;
import ua.elrabex.music.presentation.ui.artists.ArtistsActivity;
import ua.elrabex.music.presentation.ui.melody.AllSearchedAlbumsActivity;
import ua.elrabex.music.presentation.ui.melody.AllSearchedCompilationsActivity;
import ua.elrabex.music.presentation.ui.melody.AllSearchedTracksActivity;
import ua.elrabex.music.presentation.ui.search.SearchActivity;

/**
 * SearchActivity: debounced text -> five blocks counted from the stand-in (each block offers "all" above 3), the
 * "nothing found" and suggestion states; the AllSearched* lists; ArtistsActivity by letter.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /** "i" is in 22 track titles, 40 lyrics, 5 artists, 7 albums and 4 compilations of the catalogue. */
    @Test
    public void textShowsFiveBlocksAndEachAllListOpens() {
        Host host = new Host();
        host.launch(SearchActivity.class);
        host.type("search", "i");
        // The first block gets up to 8000 ms; the remaining labels are then checked with only 100
        // ms each.
        assertTrue(host.screen(), host.waitForText("22 tracks", 8000));
        assertTrue(host.screen(), host.waitForText("40 tracks by lyrics", 100));
        assertTrue(host.screen(), host.waitForText("5 artists", 100));
        assertTrue(host.screen(), host.waitForText("7 albums", 100));
        assertTrue(host.screen(), host.waitForText("4 collections", 100));

        // Each all list must have as many rows as its block's count: 22, 5, 7 and 4. The lyrics
        // block is not opened.
        openAll(host, "all_tracks", AllSearchedTracksActivity.class, 22);
        openAll(host, "all_artist", AllSearchedArtistsActivity.class, 5);
        openAll(host, "all_albums", AllSearchedAlbumsActivity.class, 7);
        openAll(host, "all_compilations", AllSearchedCompilationsActivity.class, 4);
    }

    /** The list of all found collections shows each cover, which comes from the images host. */
    @Test
    public void allFoundCollectionsShowTheirCovers() {
        Host host = new Host();
        host.launch(SearchActivity.class);
        host.type("search", "i");
        assertTrue(host.screen(), host.waitForText("4 collections", 8000));
        host.click("all_compilations");
        // The all-collections list uses the same tracks id for its RecyclerView.
        ContentPagesTest.waitForRows(host, "tracks", 4);
        // host.find returns one view with the id image, and that view is then polled up to 100
        // times at 50 ms until its drawable is set.
        ImageView cover = (ImageView) host.find("image");
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) host.waitFor(50);
        assertNotNull(host.screen(), cover.getDrawable());
    }

    private static void openAll(Host host, String link, Class<?> target, int rows) {
        host.click(link);
        assertEquals(host.screen(), target, host.top().getClass());
        ContentPagesTest.waitForRows(host, "tracks", rows);
        host.back();
        assertEquals(SearchActivity.class, host.top().getClass());
    }

    @Test
    public void noMatchSaysNothingFoundAndEmptyTextSuggests() {
        Host host = new Host();
        host.launch(SearchActivity.class);
        host.type("search", "zzqq");
        assertTrue(host.screen(), host.waitForText("Nothing found", 8000));
        // Each type replaces the text, so the no-match state gives way to results for the new
        // word, and empty text brings back the suggestion.
        host.type("search", "kettle");
        assertTrue(host.screen(), host.waitForText("Blue Kettle", 8000));
        host.type("search", "");
        assertTrue(host.screen(), host.waitForText("Search for tracks, artists, albums and lyrics", 8000));
    }

    @Test
    public void artistsByLetter() {
        Host host = new Host();
        host.launch(ArtistsActivity.class);
        // Scrolls the alphabet list to position 42 before the letter M is tapped.
        host.scroll("alphabet_recycle_view", 42);
        host.click("M");
        assertTrue(host.screen(), host.waitForText("Mira Stone", 8000));
        RecyclerView artists = host.top().findViewById(ua.elrabex.music.R.id.content);
        // Letter M leaves exactly one artist row, Mira Stone.
        assertEquals(1, artists.getAdapter().getItemCount());
    }
}
