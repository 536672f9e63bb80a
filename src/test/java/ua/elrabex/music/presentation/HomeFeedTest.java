/*
 * Walks the home feed as a new user reaches it through HomeTabsTest.home(), with the stub server
 * started before any test runs. The one test first follows each "all" link and chart with
 * opensList. That helper checks the opened activity class, polls until the "tracks" list has rows,
 * goes back, and checks that Home is on top again. opensPage then taps the first item of each
 * section and checks that the page shows that item's title. Both helpers end on HomeActivity, so
 * their calls can follow one another on one Host. The last steps check that the genres and
 * collections links swap the fragment in Home's content container.
 */
package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.R;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.album.AlbumActivity;
import ua.elrabex.music.presentation.ui.artist.ArtistActivity;
import ua.elrabex.music.presentation.ui.artists.ArtistsActivity;
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity;
import ua.elrabex.music.presentation.ui.genre.GenreActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.home.compilations.CompilationsFragment;
import ua.elrabex.music.presentation.ui.home.genres.GenresFragment;
import ua.elrabex.music.presentation.ui.melody.HotHitsOrPlayListDayActivity;
import ua.elrabex.music.presentation.ui.melody.MostDownloadedActivity;
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity;
import ua.elrabex.music.presentation.ui.melody.NowListeningActivity;
import ua.elrabex.music.presentation.ui.melody.RadioHitsActivity;
import ua.elrabex.music.presentation.ui.melody.RecommendedOrYouLikeActivity;
import ua.elrabex.music.presentation.ui.melody.Top50Activity;

/** The home feed (MainFragment): its "all" links open their lists, a tap on an item opens the item's page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Test
    public void allLinksOpenTheirListsAndItemsTheirPages() {
        Host host = HomeTabsTest.home();
        // "Amber Lane" is a title from the stub feed. Waiting for it makes sure the sections are
        // loaded before any click, because opensPage reads child 0 of each section list, and that
        // would be null on an empty list.
        assertTrue(host.screen(), host.waitForText("Amber Lane", 5000));

        opensList(host, "hot_hits_block", HotHitsOrPlayListDayActivity.class);
        opensList(host, "all_recommended", RecommendedOrYouLikeActivity.class);
        opensList(host, "all_news", NoveltyActivity.class);
        opensList(host, "all_tracks", NowListeningActivity.class);
        opensList(host, "chart_1", RadioHitsActivity.class);
        opensList(host, "chart_2", MostDownloadedActivity.class);
        opensList(host, "chart_3", Top50Activity.class);
        // The artists list is checked only for its activity class. opensList's wait for a filled
        // "tracks" list is not applied to it.
        host.click("all_artist");
        assertEquals(ArtistsActivity.class, host.top().getClass());
        host.back();

        opensPage(host, "rv_albums", AlbumActivity.class);
        opensPage(host, "rv_artists", ArtistActivity.class);
        opensPage(host, "rv_genres", GenreActivity.class);
        opensPage(host, "rv_collections", CompilationActivity.class);

        // The last two links don't start an activity, so shown() reads the fragment placed in
        // Home's content container instead of host.top().
        host.click("all_genres");
        assertTrue(shown(host) instanceof GenresFragment);
        // all_collection is reached only after switching to menu_recommended, so the link is
        // awaited before it is clicked.
        host.click("menu_recommended");
        assertTrue(host.screen(), host.waitForText("all_collection", 5000));
        host.click("all_collection");
        assertTrue(shown(host) instanceof CompilationsFragment);
    }

    /**
     * Clicks the link and checks the class on top. It then polls filled() every 50 ms for up to
     * 5000 ms, stopping early once rows appear. If none appear, the assertion fails with the link
     * name and a screen dump. Going back must land on HomeActivity so the next call starts from
     * the feed.
     */
    private static void opensList(Host host, String link, Class<?> list) {
        host.click(link);
        assertEquals(link, list, host.top().getClass());
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !filled(host)) host.waitFor(50);
        assertTrue(link + "\n" + host.screen(), filled(host));
        host.back();
        assertEquals(HomeActivity.class, host.top().getClass());
    }

    /**
     * True only when the view named tracks exists, is a RecyclerView, and has at least one
     * laid-out child. A missing view or a view of another type counts as empty instead of
     * throwing.
     */
    private static boolean filled(Host host) {
        View tracks = host.find("tracks");
        return tracks instanceof RecyclerView && ((RecyclerView) tracks).getChildCount() > 0;
    }

    /** Taps the first item of the home section; its page opens and shows the item's title. */
    private static void opensPage(Host host, String section, Class<?> page) {
        // The title is read before the click so the opened page can be checked for the same text.
        // This assumes the section has a laid-out first child.
        View item = ((RecyclerView) host.find(section)).getChildAt(0);
        String title = ((TextView) item.findViewById(R.id.title)).getText().toString();
        item.performClick();
        // Lets the click's activity start finish before the top activity's class is compared.
        host.settle();
        assertEquals(section, page, host.top().getClass());
        assertTrue(section + " " + title + "\n" + host.screen(), host.waitForText(title, 5000));
        host.back();
        assertEquals(HomeActivity.class, host.top().getClass());
    }

    /**
     * Waits 100 ms for the fragment change caused by the click, then returns whatever fragment
     * sits in the content container. The cast fails if Home is not on top.
     */
    private static Fragment shown(Host host) {
        host.waitFor(100);
        return ((HomeActivity) host.top()).getSupportFragmentManager().findFragmentById(common.player.R.id.content);
    }
}
