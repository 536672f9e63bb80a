package ua.elrabex.music.presentation.content;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.melody.AbsListActivity;
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity;
import ua.elrabex.music.presentation.ui.melody.Top50Activity;

/**
 * AbsListActivity + MelodyListPresenter: the first page, the next page when the list is scrolled to its end, and the
 * end of the list (a short page stops the requests). The interactor's page size is 30 (MelodyListInteractor.LIMIT);
 * the presenter pages on from 20 rows and ends on a page of fewer than 20.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyListPagingTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /** Scrolls the track list to its last row, as a user reaching the bottom does. */
    static void scrollToEnd(Host host) {
        host.scroll("tracks", ((RecyclerView) host.find("tracks")).getAdapter().getItemCount() - 1);
        host.waitFor(1500);
    }

    @Test
    public void topListLoadsTheNextPageOnScrollThenStopsAtTheEnd() {
        Host host = new Host();
        Top50Activity activity = host.launch(Top50Activity.class);
        ContentPagesTest.waitForRows(host, "tracks", 30);
        scrollToEnd(host);
        ContentPagesTest.waitForRows(host, "tracks", 40);
        assertEquals(1, activity.presenter.getCurrentPage());
        scrollToEnd(host);
        scrollToEnd(host);
        assertEquals(40, ContentPagesTest.rows(host, "tracks"));
        assertEquals("no request after the short last page", 1, activity.presenter.getCurrentPage());
    }

    @Test
    public void aListShorterThanAPageAsksForNoMore() {
        Host host = new Host();
        AbsListActivity activity = host.launch(NoveltyActivity.class);
        ContentPagesTest.waitForRows(host, "tracks", 14);
        scrollToEnd(host);
        assertEquals(14, ContentPagesTest.rows(host, "tracks"));
        assertEquals(0, activity.presenter.getCurrentPage());
    }
}
