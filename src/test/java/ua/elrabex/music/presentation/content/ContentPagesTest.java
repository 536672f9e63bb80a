/*
 * Opens each content page with the intent that page builds, then waits for known titles, counts
 * and list sizes from the catalogue the stub server serves. The server is started once for the
 * class and never reset, since these tests only read. page, waitForRows and rows are
 * package-visible and are reused by the other content tests, which rely on the same extras and on
 * the -1 result from rows.
 */
package ua.elrabex.music.presentation.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.album.AlbumActivity;
import ua.elrabex.music.presentation.ui.artist.ArtistActivity;
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity;
import ua.elrabex.music.presentation.ui.genre.GenreActivity;
import ua.elrabex.music.presentation.ui.melody.ArtistTracksActivity;
import ua.elrabex.music.presentation.ui.melody.CompilationTracksActivity;
import ua.elrabex.music.presentation.ui.melody.GenreTracksActivity;

/**
 * The album, artist, genre and compilation pages, opened with the extras MainPresenter puts (requestCode 69), show
 * the stand-in's catalogue; "All tracks" opens the page's whole track list.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    static Intent page(Class<?> target, String key, long id) {
        // The id parameter is a long, so literals such as 301 are widened and the extra is stored
        // as a long under the page's own key, alongside requestCode 69.
        return new Intent(RuntimeEnvironment.getApplication(), target).putExtra(key, id).putExtra("requestCode", 69);
    }

    /** Waits until the RecyclerView with the id shows count rows (adapter items). */
    static void waitForRows(Host host, String id, int count) {
        // Polls every 50 ms for up to 8000 ms until the adapter count equals count exactly; a list
        // that grows past count fails too.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && rows(host, id) != count) host.waitFor(50);
        // The assertion re-reads the count, so a list that reaches count at the last moment still
        // passes.
        assertEquals(host.screen(), count, rows(host, id));
    }

    static int rows(Host host, String id) {
        RecyclerView list = (RecyclerView) host.find(id);
        // -1 means the view is absent or has no adapter yet, so a wait for 0 rows passes only once
        // an empty adapter is set.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void albumPageShowsItsFieldsTracksGenreAndOtherAlbums() {
        Host host = new Host();
        host.launch(AlbumActivity.class, page(AlbumActivity.class, "albumIdBundleKey", 301));
        assertTrue(host.screen(), host.waitForText("First Light", 8000));
        // Album 301 reports 4 tracks and lists all 4 rows, with its artist and genre shown on the
        // page.
        assertTrue(host.screen(), host.waitForText("4 tracks", 3000));
        assertTrue(host.screen(), host.waitForText("Amber Lane", 100) && host.waitForText("Pop", 100));
        waitForRows(host, "tracks", 4);
        assertTrue(host.screen(), host.waitForText("Second Light", 100));
    }

    @Test
    public void artistPageShowsItsFieldsAndAllTracks() {
        Host host = new Host();
        host.launch(ArtistActivity.class, page(ArtistActivity.class, "artistIdBundleKey", 401));
        assertTrue(host.screen(), host.waitForText("Amber Lane", 8000));
        assertTrue(host.screen(), host.waitForText("7 tracks", 3000));
        assertTrue(host.screen(), host.waitForText("First Light", 100) && host.waitForText("Second Light", 100));
        // The artist header counts 7 tracks while the page lists only 5 rows; All tracks then
        // opens the full 7.
        waitForRows(host, "tracks", 5);
        host.click("all_tracks");
        assertEquals(ArtistTracksActivity.class, host.top().getClass());
        waitForRows(host, "tracks", 7);
    }

    @Test
    public void genrePageShowsItsFieldsAndAllTracks() {
        Host host = new Host();
        host.launch(GenreActivity.class, page(GenreActivity.class, "genreIdBundleKey", 101));
        assertTrue(host.screen(), host.waitForText("Pop", 8000));
        assertTrue(host.screen(), host.waitForText("Amber Lane, Orchid Avenue", 3000));
        assertTrue(host.screen(), host.waitForText("Avenue Blooms", 100));
        host.click("all_tracks");
        assertEquals(GenreTracksActivity.class, host.top().getClass());
        // Genre 101's full list holds 10 tracks.
        waitForRows(host, "tracks", 10);
    }

    @Test
    public void compilationPageShowsItsFieldsAndAllTracks() {
        Host host = new Host();
        host.launch(CompilationActivity.class, page(CompilationActivity.class, "compilationIdBundleKey", 201));
        assertTrue(host.screen(), host.waitForText("Road Trip", 8000));
        assertTrue(host.screen(), host.waitForText("8 tracks", 3000));
        assertTrue(host.screen(), host.waitForText("Quiet Engines", 100));
        host.click("all_tracks");
        assertEquals(CompilationTracksActivity.class, host.top().getClass());
        // For compilation 201, the header and the full list agree at 8.
        waitForRows(host, "tracks", 8);
    }
}
