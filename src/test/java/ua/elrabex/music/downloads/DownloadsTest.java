/*
 * End-to-end Robolectric tests of downloads. Each test drives the real screens through Host,
 * usually signed in as a StubServer subscriber. It then checks three things: the Room tables
 * reached through ServiceFactory, DownloadInteractor's queue and sets, and what the server
 * recorded. The two @Before methods must both run before any screen starts, because the tables,
 * the queue and the interactor's preferences live in process-wide singletons. await polls a
 * condition while Host advances the main looper, so the asynchronous code under test keeps running
 * between checks.
 */
package ua.elrabex.music.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ua.elrabex.music.data.player.PlayerManager;
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity;
import ua.elrabex.music.data.network.ServiceFactory;
import ua.elrabex.music.domain.global.DownloadInteractor;
import ua.elrabex.music.domain.global.models.Melody;
import ua.elrabex.music.domain.global.models.MelodyFile;
import ua.elrabex.music.domain.global.models.OfflineListened;
import ua.elrabex.music.domain.chooseplaylist.ChoosePlaylistInteractor;
import ua.elrabex.music.domain.home.main.HomeInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.player.PlayerProcess;
import ua.elrabex.music.presentation.ui.access.AccessActivity;
import ua.elrabex.music.presentation.ui.album.AlbumActivity;
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity;
import ua.elrabex.music.presentation.library.PlaylistsTest;
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity;
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity;

/** Downloads and saved tracks: the subscription gate, storing, offline play, deleting, cancelling, offline-listened sync, unlicensed removal. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /** The three Room databases and the download queue outlive one test (ServiceFactory and DownloadInteractor are singletons): each test starts them empty. */
    @Before
    public void reset() {
        stubserver.StubServer.reset();
        ServiceFactory.INSTANCE.getDownloadedMelodiesDAO().deleteAll();
        ServiceFactory.INSTANCE.getDownloadingMelodiesDAO().deleteAll();
        ServiceFactory.INSTANCE.getOfflineListenedMelodiesDAO().deleteAll();
        // The pending queue is cleared too, so a track left waiting after a refused or failed
        // download cannot start in the next test.
        DownloadInteractor.INSTANCE.getMelodiesQueue().clear();
    }

    /**
     * DownloadInteractor is a process-wide object, and Robolectric runs every test of the JVM in one process with a new
     * application each: the object keeps the first test's preferences. Points them at this test's application, as a new
     * process would.
     */
    @Before
    public void freshPreferences() throws ReflectiveOperationException {
        // get(null) reads a static field, so the repository object is shared by the whole JVM.
        Field repository = DownloadInteractor.class.getDeclaredField("preferencesRepository");
        repository.setAccessible(true);
        Field preferences = PreferencesRepositoryImpl.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // Replaces that repository's private preferences with this application's file of the same
        // name; mode 0 is Context.MODE_PRIVATE.
        preferences.set(repository.get(null), RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFS_FILE_NAME", 0));
    }

    /**
     * Synchronous read of the downloaded-melodies table.
     */
    private static List<MelodyFile> downloaded() {
        return ServiceFactory.INSTANCE.getDownloadedMelodiesDAO().getAll().blockingGet();
    }

    /**
     * Marketplace ids in the table's order, for comparing with an expected list.
     */
    private static List<Long> ids(List<MelodyFile> files) {
        List<Long> ids = new ArrayList<>();
        for (MelodyFile f : files) ids.add(f.getMelody().getMelodyMarketplaceId());
        return ids;
    }

    /**
     * Polls every 50 ms through host.waitFor, which also moves the main looper on and settles the
     * host. A final check after the deadline catches a condition that became true during the last
     * wait.
     */
    private static boolean await(Host host, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            host.waitFor(50);
        }
        return condition.getAsBoolean();
    }

    private static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** Opens the track menu of the first track on the list screen and taps Download. */
    private static void downloadFirstNovelty(Host host) {
        host.launch(NoveltyActivity.class);
        // The list loads asynchronously; the first row's more button showing up means it has
        // loaded, and the screen dump is the failure message.
        assertTrue(host.screen(), await(host, () -> host.find("more") != null, 5000));
        host.click("more");
        host.click("t_download");
    }

    @Test
    public void unpaidUserGetsTheSubscribePromptAndNothingIsStored() throws Exception {
        Host host = new Host();
        SignIn.as(host, "bob");
        downloadFirstNovelty(host);
        // bob is never marked paid here, so the download tap must lead to AccessActivity.
        assertTrue(host.screen(), await(host, () -> host.top() instanceof AccessActivity, 5000));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompilationActivity.class).putExtra("compilationIdBundleKey", 201L);
        // Opens compilation 201; its title must show before the menu is used.
        host.launch(CompilationActivity.class, intent);
        assertTrue(host.screen(), host.waitForText("Road Trip", 5000));
        host.click("miMore");
        // the compilation's prompt is a snackbar (auth_alert_text_6), which Robolectric does not lay out where Host can see it
        host.click("add_offline_text_view");
        // With no prompt view to check, the test lets a second pass and then checks that nothing
        // started.
        host.waitFor(1000);
        // No compilation download, no downloading or downloaded rows, and an empty files directory
        // all show that the gate stopped the download.
        assertFalse(DownloadInteractor.INSTANCE.getDownloadingCompilations().contains(201L));
        assertTrue(downloading().isEmpty());
        assertTrue(downloaded().isEmpty());
        // list() can return null, which counts as no files; any file there would be a stored
        // download.
        assertEquals(0, filesDir().list() == null ? 0 : filesDir().list().length);
    }

    @Test
    public void paidUserDownloadsPlaysOfflineAndDeletes() throws Exception {
        Host host = new Host();
        SignIn.as(host, "carol");
        // carol becomes paid on the server before the download tap.
        stubserver.StubServer.data().setPaid("carol", true);
        downloadFirstNovelty(host);
        // Up to 8 seconds for exactly one downloaded row.
        assertTrue(await(host, () -> downloaded().size() == 1, 8000));
        long id = downloaded().get(0).getMelody().getMelodyMarketplaceId();
        // The saved file is named by the marketplace id, inside the application's files directory.
        File file = new File(filesDir(), "" + id);
        assertTrue(file.length() > 0);
        // The server records this one download for carol, under the same id.
        assertEquals(Arrays.asList(id), stubserver.StubServer.data().subscriber("carol").downloads);

        host.launch(SavedTracksActivity.class);
        assertTrue(host.screen(), host.waitForText("Last Dance", 5000));
        // the saved file plays while the server has no audio for the track
        stubserver.Data.Melody gone = stubserver.StubServer.data().melodies.remove(id);
        try {
            // The player is taken before the click; the wait then checks that this player plays
            // the saved id.
            PlayerManager player = PlayerProcess.freshPlayer();
            host.click("Last Dance");
            assertTrue(host.screen(), await(host, () -> player.isPlaying() && player.getCurrentTrack().getMelodyMarketplaceId() == id, 5000));
        } finally {
            stubserver.StubServer.data().melodies.put(id, gone);
        }

        host.click("more");
        // The menu's favourite entry is used only once its progress view is gone.
        assertTrue(await(host, () -> host.find("add_to_favorite_progress") == null, 5000));
        host.click("favorite_item");
        // A like reaches the server: the id must show up in carol's likes.
        assertTrue(await(host, () -> stubserver.StubServer.data().subscriber("carol").likes.contains(id), 5000));
        host.click("miMore");
        host.click("add_tracks_to_playlis_item");
        assertTrue(host.screen(), await(host, () -> host.top() instanceof ChoosePlaylistActivity, 5000));
        // Back from the playlist chooser to the saved tracks screen.
        host.back();

        host.click("more");
        host.click("delete_download_track_item");
        // The empty-list text appears once the only saved track is deleted.
        assertTrue(host.screen(), host.waitForText("No saved tracks yet", 3000));
        assertTrue(downloaded().isEmpty());
        // Deleting removes both the table row and the file on disk.
        assertFalse(file.exists());
        // Ends the player process that freshPlayer started, so it does not run on into the next
        // test.
        PlayerProcess.end(host);
    }

    /** At the day's limit the download gate stops the file request (the page's failure callback runs): nothing is stored or recorded; on a new day the next tap starts the stopped queue again. */
    @Test
    public void theDayLimitStopsTheDownloadUntilTheNextDay() throws Exception {
        Host host = new Host();
        SignIn.as(host, "carol");
        stubserver.StubServer.data().setPaid("carol", true);
        stubserver.Data.Subscriber carol = stubserver.StubServer.data().subscriber("carol");
        // Adds DOWNLOADS_PER_DAY entries for today, so carol is at the daily limit before the tap.
        for (int i = 0; i < stubserver.Data.DOWNLOADS_PER_DAY; i++) carol.downloadDays.add(LocalDate.now().toString());
        host.launch(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("albumIdBundleKey", 301L));
        // Waits until the album's list exists and has laid out at least one row, which
        // downloadTrack needs.
        assertTrue(host.screen(), await(host, () -> host.find("tracks") != null && ((RecyclerView) host.find("tracks")).getChildCount() > 0, 8000));
        downloadTrack(host, 0);
        // the gate refused: the track waits at the head of the queue, nothing downloading
        assertTrue(host.screen(), await(host, () -> DownloadInteractor.INSTANCE.getMelodiesQueue().size() == 1, 5000));
        assertTrue(downloaded().isEmpty());
        assertTrue(carol.downloads.isEmpty());

        // a new day: a tap on the next track starts the stopped queue again, the refused track first, then the one tapped
        carol.downloadDays.clear();
        // Copy-on-write, because the stream can emit on another thread while the test thread reads
        // the size.
        List<Long> ended = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Each -1 from the downloading-melody stream is counted as one finished download; two are
        // expected, the refused track and then the tapped one.
        io.reactivex.disposables.Disposable watch = DownloadInteractor.INSTANCE.getObservableDownloadingMelody().filter(id -> id == -1L).subscribe(ended::add);
        downloadTrack(host, 1);
        assertTrue(await(host, () -> ended.size() == 2, 8000));
        watch.dispose();
        // Both tracks end up in the downloaded table.
        assertEquals(2, downloaded().size());
    }

    /** The server has no address for the track: it waits at the head of the queue, and the next tap downloads it and the one tapped. */
    @Test
    public void aFailedAddressLookupKeepsTheTrackFirstInTheQueue() throws Exception {
        Host host = new Host();
        SignIn.as(host, "carol");
        stubserver.StubServer.data().setPaid("carol", true);
        host.launch(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("albumIdBundleKey", 301L));
        assertTrue(host.screen(), await(host, () -> host.find("tracks") != null && ((RecyclerView) host.find("tracks")).getChildCount() > 0, 8000));
        Map<Long, stubserver.Data.Melody> melodies = stubserver.StubServer.data().melodies;
        // A copy in insertion order, so the catalogue can be put back after the lookup fails.
        Map<Long, stubserver.Data.Melody> all = new java.util.LinkedHashMap<>(melodies);
        // With no melodies the server has no address to give for the tapped track.
        melodies.clear();
        downloadTrack(host, 0);
        assertTrue(host.screen(), await(host, () -> DownloadInteractor.INSTANCE.getMelodiesQueue().size() == 1, 5000));

        // The catalogue is back before the next tap, so the waiting track can now be looked up.
        melodies.putAll(all);
        List<Long> ended = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.reactivex.disposables.Disposable watch = DownloadInteractor.INSTANCE.getObservableDownloadingMelody().filter(id -> id == -1L).subscribe(ended::add);
        downloadTrack(host, 1);
        assertTrue(await(host, () -> ended.size() == 2, 8000));
        watch.dispose();
        assertEquals(2, downloaded().size());
    }

    private static void downloadTrack(Host host, int row) {
        // Scrolls first, so the row is laid out and findViewHolderForAdapterPosition does not
        // return null.
        host.scroll("tracks", row);
        ((RecyclerView) host.find("tracks")).findViewHolderForAdapterPosition(row).itemView.findViewById(ua.elrabex.music.R.id.more).performClick();
        // Settles so the menu the click opened is showing before t_download is looked up.
        host.settle();
        host.click("t_download");
    }

    /** The playlist screen's menu: Download marks the playlist and its tracks as downloading, Cancel takes them off again. */
    @Test
    public void cancellingAPlaylistDownloadEmptiesTheDownloadingTable() throws Exception {
        Host host = new Host();
        SignIn.as(host, "dave");
        stubserver.StubServer.data().setPaid("dave", true);
        // Creates playlist Trip with album 301's tracks through the real interactor before the
        // screen opens.
        new ChoosePlaylistInteractor().createPlaylistAndPutAlbum("Trip", 301).blockingAwait();
        // The id of the playlist just made, taken as dave's only one.
        long id = stubserver.StubServer.data().subscriber("dave").playlists.keySet().iterator().next();
        PlaylistActivity screen = host.launch(PlaylistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class).putExtra("id", id));
        assertTrue(host.screen(), host.waitForText("Morning Window", 5000));
        DownloadInteractor downloads = DownloadInteractor.INSTANCE;
        // The same menu entry toggles: this first tap starts the playlist download.
        PlaylistsTest.menu(host, screen);
        host.click("add_offline_text_view");
        assertTrue(host.screen(), await(host, () -> downloads.getDownloadingPlaylists().contains(id), 5000));

        PlaylistsTest.menu(host, screen);
        // The second tap cancels it.
        host.click("add_offline_text_view");
        assertTrue(host.screen(), await(host, () -> !downloads.getDownloadingPlaylists().contains(id) && downloading().isEmpty(), 5000));
        // Two more seconds let any download still running finish its work; the downloading table
        // must still be empty afterwards.
        host.waitFor(2000);
        assertTrue(downloading().isEmpty());
    }

    /** The branch downloadOneMelody takes when the file would not fit: the queue and the downloading rows go, and the screen says why. */
    @Test
    public void aMemoryErrorClearsTheQueueAndShowsTheAppsMessage() throws Exception {
        Host host = new Host();
        host.launch(SavedTracksActivity.class);
        assertTrue(host.screen(), host.waitForText("No saved tracks yet", 5000));
        DownloadInteractor downloads = DownloadInteractor.INSTANCE;
        // One melody marked as downloading and another waiting in the queue give the memory error
        // something to clear.
        downloads.melodyIsDownloading(melody(1001L, "Morning Window"));
        downloads.getMelodiesQueue().add(melody(1002L, "Paper Moon Road"));
        // Runs the memory-error branch directly instead of filling the storage.
        downloads.setMemoryError$app();
        assertTrue(host.screen(), host.waitForText("Not enough free memory", 3000));
        assertTrue(downloading().isEmpty());
        assertTrue(downloads.getMelodiesQueue().isEmpty());
        // Resets the flag so the singleton does not carry it into the next test.
        downloads.clearMemoryError$app();
    }

    @Test
    public void tracksListenedOfflineAreSentWhenTheServerAnswersAgain() throws Exception {
        Host host = new Host();
        SignIn.as(host, "erin");
        // Reset again after signing in; the first listen is then expected to stay in the offline
        // table.
        stubserver.StubServer.reset();
        HomeInteractor interactor = new HomeInteractor();
        // The listen is kept in the offline table while the server does not take it.
        interactor.addListenedTrackAndUpdateOfflineListenedStatistics(1001L);
        assertTrue(await(host, () -> offlineListened().contains(1001L), 5000));

        // Once erin is paid, the new listen goes through and the stored one is sent after it,
        // which empties the table: the server's order is 1005, then 1001.
        stubserver.StubServer.data().setPaid("erin", true);
        interactor.addListenedTrackAndUpdateOfflineListenedStatistics(1005L);
        assertTrue(await(host, () -> offlineListened().isEmpty(), 5000));
        assertEquals(Arrays.asList(1005L, 1001L), stubserver.StubServer.data().subscriber("erin").listens);
    }

    private static List<Long> offlineListened() {
        List<Long> ids = new ArrayList<>();
        // The offline table's marketplace ids.
        for (OfflineListened o : ServiceFactory.INSTANCE.getOfflineListenedMelodiesDAO().getAll().blockingGet()) ids.add(o.getMmpId());
        return ids;
    }

    @Test
    public void savedMelodiesTheServerCallsUnlicensedAreRemovedAtStart() {
        MelodyFile licensed = new MelodyFile(1001L, "", melody(1001L, "Morning Window"));
        // 999999 is expected to be unknown to the server's licence check; only 1001 may remain
        // after HomeActivity starts.
        MelodyFile unlicensed = new MelodyFile(999999L, "", melody(999999L, "Gone Song"));
        ServiceFactory.INSTANCE.getDownloadedMelodiesDAO().insert(licensed);
        ServiceFactory.INSTANCE.getDownloadedMelodiesDAO().insert(unlicensed);
        Host host = new Host();
        host.launch(HomeActivity.class);
        assertTrue(await(host, () -> ids(downloaded()).equals(Arrays.asList(1001L)), 5000));
    }

    private static Melody melody(long id, String title) {
        // Only the id, which is used twice, and the title vary; the other fields are fixed values
        // for album 301.
        return new Melody("", 301L, "First Light", 2020L, "", 401L, "Amber Lane", "", "", id, "", "", "", null, "", title,
                false, false, null, false, id);
    }

    /**
     * Synchronous read of the downloading-melodies table.
     */
    private static List<MelodyFile> downloading() {
        return ServiceFactory.INSTANCE.getDownloadingMelodiesDAO().getAll().blockingGet();
    }
}
