/*
 * Runs as a subscriber who is already signed in and paid, opens list screens through Host and taps
 * tracks by their visible text, as a user would. Each test checks the app's PlayerManager (playing
 * flag, current title, queue) together with what the screen shows. It polls both through
 * PlayerProcess.await until they agree or eight seconds of real time pass. The shared
 * PlayerManager is emptied before each test and cleared again after it, so no test starts with an
 * earlier test's queue.
 */
package ua.elrabex.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import ua.elrabex.music.KSApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.data.player.PlayerManager;
import ua.elrabex.music.domain.auth.AuthInteractor;
import ua.elrabex.music.domain.global.BaseInteractor;
import ua.elrabex.music.domain.global.SubscribeInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteAlbumsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteArtistsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteCompilationsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoritePlaylistsActivity;
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity;
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity;
import ua.elrabex.music.presentation.ui.musicqueue.MusicQueueActivity;
import ua.elrabex.music.presentation.ui.player.PlayerActivity;

/** A signed-in subscriber taps tracks on a list and drives playback through the mini player, the player screen and the queue. */
@RunWith(RobolectricTestRunner.class)
public class PlayTrackTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    private Host host;
    private PlayerManager player;

    /** A subscriber as AuthActivity leaves one: the hash saved, the subscriber added, and (tests only) paid. */
    @Before
    public void signIn() {
        // Order matters here. The server is reset, the hash saved and the subscriber created, and
        // only then marked paid. updateSubscriberState runs last, so the app reads back a paid
        // subscriber. Each blockingAwait lets a step finish before the next one starts.
        StubServer.reset();
        BaseInteractor.Companion.setUnlogged(false);
        AuthInteractor auth = new AuthInteractor();
        auth.saveHash("listener").blockingAwait();
        auth.createNewSubscriptionAndSubscriber().blockingAwait();
        StubServer.data().setPaid("listener", true);
        auth.updateSubscriberState().blockingAwait();
        host = new Host();
        // freshPlayer points the shared player at this test's application and empties whatever
        // queue an earlier test in this JVM left.
        player = PlayerProcess.freshPlayer();
    }

    @After
    public void end() {
        // Stops playback and destroys the services, so the next test's application does not
        // inherit a running player.
        PlayerProcess.end(host);
    }

    /**
     * Polls with the app's clock moving 50 ms per step, for at most eight seconds of real time. On
     * timeout the assertion message carries the label and the current screen.
     */
    private void await(String what, java.util.function.BooleanSupplier condition) {
        PlayerProcess.await(host, what, condition);
    }

    private String current() {
        // Null when no track is loaded, so the equals checks below compare against null instead of
        // throwing.
        return player.getCurrentTrack() == null ? null : player.getCurrentTrack().getTitle();
    }

    private int image(String id) {
        // Gives the drawable resource id the icon was created from, read through Robolectric's
        // shadow. The assertions compare it with R.drawable ids.
        return shadowOf(((ImageView) host.find(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Every test starts here. It opens the novelty list, waits up to 5 s for the title, taps it
     * and polls until the player plays exactly that title, so later steps begin from a known
     * current track.
     */
    private void playFromTheList(String title) {
        host.launch(NoveltyActivity.class);
        assertTrue(host.screen(), host.waitForText(title, 5000));
        host.click(title);
        await("playing " + title, () -> player.isPlaying() && title.equals(current()));
    }

    @Test
    public void tapATrackAndTheMiniPlayerShowsAndToggles() {
        playFromTheList("Last Dance");
        // The test treats this text appearing as the mini player being shown. The Pause and Play
        // taps then go to that mini player's button.
        await("mini player", () -> host.find("The Paper Boats") != null);
        host.click("Pause");
        await("paused", () -> !player.isPlaying());
        host.click("Play");
        await("playing again", player::isPlaying);
    }

    /** The mini player's track menu on each favourites screen opens the playing track's lyrics. */
    @Test
    public void miniPlayerMenuOpensTheLyricsOnTheFavouritesScreens() {
        playFromTheList("Last Dance");
        // Each pass opens one favourites screen and opens the lyrics from its mini player. It then
        // backs out of the lyrics screen before the next favourites screen is launched.
        for (Class<? extends android.app.Activity> screen : List.of(FavoritePlaylistsActivity.class, FavoriteAlbumsActivity.class,
                FavoriteCompilationsActivity.class, FavoriteArtistsActivity.class)) {
            host.launch(screen);
            await("mini player on " + screen.getSimpleName(), () -> host.find("Track menu") != null);
            host.click("Track menu");
            await("track menu", () -> host.find("show_melody_text_view") != null);
            host.click("show_melody_text_view");
            // Checked straight after the click with no wait, so the lyrics screen must already be
            // on top when click returns.
            assertEquals(MelodyTextActivity.class, host.top().getClass());
            assertTrue(host.screen(), host.waitForText("Last Dance", 5000));
            host.back();
        }
    }

    @Test
    public void playerScreenPlaysPausesSeeksSkipsShufflesAndRepeats() {
        playFromTheList("Last Dance");
        host.click("player_view");
        assertEquals(PlayerActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Last Dance", 3000));

        // next and prev are each checked on both sides: the player's current title and playing
        // flag, and the same title on the player screen.
        host.click("next");
        await("next", () -> "Sleepy Town".equals(current()) && player.isPlaying() && host.find("Sleepy Town") != null);
        host.click("prev");
        await("previous", () -> "Last Dance".equals(current()) && player.isPlaying() && host.find("Last Dance") != null);

        // The same play button pauses and resumes, so two taps return to playing.
        host.click("play");
        await("paused", () -> !player.isPlaying());
        host.click("play");
        await("playing", player::isPlaying);

        SeekBar seekBar = (SeekBar) host.find("progress");
        // Read as minutes and seconds, the arguments 3 and 3 give 3:03, the 183 s the label names.
        // Waiting for endTime to show this makes sure the length is known before seeking.
        String length = host.top().getString(R.string.player_time, 3, 3);
        await("183 s long", () -> length.contentEquals(((android.widget.TextView) host.find("endTime")).getText()));
        // setProgress alone is not a user's seek. Calling onStopTrackingTouch hands the release of
        // a drag to the screen's listener, and the await below expects the seek to follow from it.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Half of 183 s is 91.5 s, and the expected text is 1:31, so 50 stands for the middle. The
        // check also requires the bar to stay at 50 and the same track to keep playing.
        String middle = host.top().getString(R.string.player_time, 1, 31);
        await("seeked to the middle", () -> middle.contentEquals(((android.widget.TextView) host.find("currentTime")).getText())
                && seekBar.getProgress() == 50 && "Last Dance".equals(current()));

        // Shuffle and repeat are checked only through their icons switching to the active
        // drawables.
        host.click("shuffle");
        assertEquals(R.drawable.btn_player_random_active, image("shuffle"));
        host.click("repeat");
        assertEquals(R.drawable.btn_player_repeat_active, image("repeat"));
    }

    @Test
    public void queueShowsTheTracksRemovesOneAndClearsAll() {
        playFromTheList("Last Dance");
        // The size is taken before the queue screen opens. Both the subtitle check and the later
        // size - 1 check compare against the queue as playback left it.
        int size = player.getQueueMelodies().size();
        host.launch(MusicQueueActivity.class);
        assertTrue(host.screen(), host.waitForText("Last Dance", 3000));
        assertEquals(size + " tracks", ((android.widget.TextView) host.find("music_queue_subtitle")).getText().toString());

        // The first "more" is taken to belong to the playing track's row: the await below expects
        // Last Dance gone and Sleepy Town playing.
        host.click("more");
        await("queue menu", () -> host.find("remove_from_queue") != null);
        host.click("remove_from_queue");
        await("removed the playing track, the next one plays",
                () -> player.getQueueMelodies().size() == size - 1 && "Sleepy Town".equals(current()) && player.isPlaying());
        assertTrue(player.getQueueMelodies().stream().noneMatch(m -> m.getTitle().equals("Last Dance")));

        // The clear item goes straight to onOptionsItemSelected as a RoboMenuItem carrying
        // R.id.miClear, without opening the toolbar menu.
        host.top().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.miClear));
        await("cleared, the service closes the player", () -> player.getQueueMelodies().isEmpty() && !player.isPlaying());
    }

    /** A track two places before the playing one leaves the queue: the same track goes on playing. */
    @Test
    public void removingAnEarlierTrackFromTheQueueKeepsThePlayingOne() {
        // Two taps on next move playback to the third track, whose title is read from the player
        // rather than named. The first "more" on the queue screen then removes Last Dance, two
        // places earlier.
        playFromTheList("Last Dance");
        host.click("player_view");
        host.click("next");
        await("second", () -> "Sleepy Town".equals(current()) && player.isPlaying());
        host.click("next");
        await("third", () -> !"Sleepy Town".equals(current()) && player.isPlaying());
        String third = current();
        int size = player.getQueueMelodies().size();
        host.launch(MusicQueueActivity.class);
        assertTrue(host.screen(), host.waitForText("Last Dance", 3000));
        host.click("more");
        await("queue menu", () -> host.find("remove_from_queue") != null);
        host.click("remove_from_queue");
        await("removed", () -> player.getQueueMelodies().size() == size - 1);
        // The title is compared right after the size drops, so removing an earlier entry must
        // neither switch nor stop the playing track.
        assertEquals(third, current());
        assertTrue(player.isPlaying());
    }

    @Test
    public void trackMenuPlaysNextFromAnotherList() {
        playFromTheList("Last Dance");
        // Top 50 opens over the novelty list. Waiting for the "more" text means its rows have
        // loaded.
        host.launch(ua.elrabex.music.presentation.ui.melody.Top50Activity.class);
        assertTrue(host.screen(), host.waitForText("more", 5000));
        // The first title view is taken as the row whose menu the next click opens. Because it is
        // shown not to be queued yet, the anyMatch below can only pass through the add.
        String title = ((android.widget.TextView) host.find("title")).getText().toString();
        assertTrue(title, player.getQueueMelodies().stream().noneMatch(m -> m.getTitle().equals(title)));
        host.click("more");
        await("track menu", () -> host.find("t_next") != null);
        host.click("t_next");
        await("added to the queue", () -> player.getQueueMelodies().stream().anyMatch(m -> m.getTitle().equals(title)));
        // The confirmation text is awaited as well, so both the queue change and the message to
        // the user are covered.
        assertTrue(host.screen(), host.waitForText("Track added to the queue", 3000));
    }

    @Test
    public void notificationActionsReachThePlayer() throws Exception {
        playFromTheList("Last Dance");
        android.app.NotificationManager manager = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The player's notification appears asynchronously, so the first one is awaited before its
        // actions are read.
        await("notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Map<String, android.app.PendingIntent> actions = new HashMap<>();
        // Actions are keyed by their titles. If toggle, next, prev or close is missing, get
        // returns null and the send below throws.
        for (android.app.Notification.Action action : shadowOf(manager).getAllNotifications().get(0).actions) {
            actions.put(action.title.toString(), action.actionIntent);
        }
        actions.get("toggle").send();
        await("paused", () -> !player.isPlaying());
        actions.get("next").send();
        await("next", () -> "Sleepy Town".equals(current()) && player.isPlaying());
        actions.get("prev").send();
        await("previous", () -> "Last Dance".equals(current()) && player.isPlaying());
        // close ends with an empty queue and no playback, the same end state as clearing the
        // queue.
        actions.get("close").send();
        await("closed", () -> player.getQueueMelodies().isEmpty() && !player.isPlaying());
    }

    @Test
    public void favouriteStarReflectsAndChangesTheLike() {
        SubscribeInteractor likes = new SubscribeInteractor();
        // 1040 is Last Dance's id, as the last test shows by removing it. Liking it before
        // playback means the star must start filled.
        likes.addTrackToMedia(1040L).blockingAwait();
        playFromTheList("Last Dance");
        host.click("player_view");
        await("liked", () -> image("star") == R.drawable.ic_actions_tolibrary_filled);
        host.click("star");
        // The like is read back through SubscribeInteractor rather than the icon, so each tap must
        // reach the favourites store.
        await("unliked", () -> !likes.checkMelodyInFavorite(1040L).blockingGet());
        host.waitFor(500);
        host.click("star");
        await("liked again", () -> likes.checkMelodyInFavorite(1040L).blockingGet());
    }

    /** The server no longer has the track's audio: the player reports it through its own error path, as no connection. */
    @Test
    public void missingAudioEndsInThePlayersErrorPath() {
        host.launch(NoveltyActivity.class);
        assertTrue(host.screen(), host.waitForText("Last Dance", 5000));
        // Removing the melody from the server's data before the tap makes its audio unavailable.
        // The finally puts it back under the same id whatever the assertions do.
        stubserver.Data.Melody gone = StubServer.data().melodies.remove(1040L);
        try {
            host.click("Last Dance");
            // The error shows as the no-connection text while the player keeps Last Dance as its
            // current track. The player view must not report playing.
            await("no connection shown", () -> host.find("No internet connection") != null && "Last Dance".equals(current()));
            assertFalse(((ua.elrabex.music.presentation.ui.global.views.PlayerView) host.find("player_view")).isPlaying());
        } finally {
            StubServer.data().melodies.put(1040L, gone);
        }
    }
}
