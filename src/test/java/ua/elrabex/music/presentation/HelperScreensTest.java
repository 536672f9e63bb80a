/*
 * Drives HomeActivity's start screens, with the app's preferences as each test's new application
 * leaves them. Flags are read and set through a fresh PreferencesRepositoryImpl. Each check
 * launches HomeActivity in a new Host and looks at which activity ends up on top. The slides test
 * advances the main looper by hand so the smooth scroll finishes between taps. The last test signs
 * in through AuthActivity and WebLogin before opening the personal-playlist helper.
 */
package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ua.elrabex.music.R;
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.WebLogin;
import ua.elrabex.music.player.PlayerProcess;
import ua.elrabex.music.presentation.ui.auth.AuthActivity;
import ua.elrabex.music.presentation.ui.helper_screen.GivePremiumHelperActivity;
import ua.elrabex.music.presentation.ui.helper_screen.PersonalPlaylistHelperActivity;
import ua.elrabex.music.presentation.ui.helper_screen.WhatsNewActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity;
import ua.elrabex.music.presentation.ui.tutorial.FirstEnterActivity;

/**
 * The welcome slides walked with "next", the start rules of HomePresenter for What's new and the give-premium
 * helper (each shown once, only when the stored flags say so), and the personal-playlist helper's "listen"
 * (opens the personal playlist, id 0, and starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class HelperScreensTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /**
     * Built anew on each call against the current test's application, so reads see what the app
     * wrote during the test.
     */
    private static PreferencesRepositoryImpl prefs() {
        return new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lets device time pass on the main thread (the smooth scroll's frames; "next" takes clicks 500 ms apart). */
    private static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void nextWalksTheWelcomeSlidesThenOpensWhatsNew() {
        // A fresh application has never started, so HomeActivity hands over to the welcome slides,
        // which begin at position 0.
        Host host = new Host();
        host.launch(HomeActivity.class);
        host.waitFor(500);
        Activity slides = host.top();
        assertEquals(FirstEnterActivity.class, slides.getClass());
        RecyclerView list = slides.findViewById(R.id.recycle_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());

        // Two taps reach positions 1 and 2. Each needs 600 ms of main-thread time, past the 500 ms
        // gap next keeps between clicks, and a settle before the position is read.
        for (int slide = 1; slide <= 2; slide++) {
            host.click("btn_next");
            pass(600);
            host.settle();
            assertEquals(FirstEnterActivity.class, host.top().getClass());
            assertEquals(slide, layout.findFirstCompletelyVisibleItemPosition());
        }
        assertNotNull(host.screen(), host.find(string(R.string.love_music_instead_of_rings)));

        // A third tap on the last slide leaves the slides and opens What's new instead of
        // scrolling.
        host.click("btn_next");
        assertEquals(WhatsNewActivity.class, host.top().getClass());
        assertNotNull(host.screen(), host.find(string(R.string.whats_new_title_slide_1)));
    }

    @Test
    public void laterStartsShowWhatsNewOnceThenGivePremiumOnceForATrialUser() {
        // a start after the first one (the first-start flag is read once), What's new not yet seen
        assertTrue(prefs().isFirstStart().blockingGet());
        Host host = new Host();
        host.launch(HomeActivity.class);
        host.waitFor(500);
        assertEquals(WhatsNewActivity.class, host.top().getClass());
        host.click("close_button");
        assertEquals(HomeActivity.class, host.top().getClass());

        // no trial: nothing more opens
        Host later = new Host();
        later.launch(HomeActivity.class);
        later.waitFor(500);
        assertEquals(HomeActivity.class, later.top().getClass());

        // a user on a trial subscription gets the give-premium helper, once
        prefs().setUserTrialSubscriptionStatus(true);
        Host trial = new Host();
        trial.launch(HomeActivity.class);
        trial.waitFor(500);
        Activity premium = trial.top();
        assertEquals(GivePremiumHelperActivity.class, premium.getClass());
        assertNotNull(trial.screen(), trial.find(string(R.string.give_premium_title_slide_2)));
        trial.click("close_button");
        // Closing the helper finishes it with RESULT_OK before Home shows again.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(premium).getResultCode());
        assertEquals(HomeActivity.class, trial.top().getClass());

        // The trial flag is still set, yet this launch stays on Home, so the helper opens only
        // once.
        Host again = new Host();
        again.launch(HomeActivity.class);
        again.waitFor(500);
        assertEquals(HomeActivity.class, again.top().getClass());
    }

    @Test
    public void personalPlaylistHelperListenOpensAndPlaysThePersonalPlaylist() throws Exception {
        stubserver.StubServer.reset();
        Host signIn = new Host();
        signIn.launch(AuthActivity.class);
        WebLogin.submit(signIn, "helper11");
        // Waits up to 100 steps of 50 ms for AuthActivity to finish and leave no activity on top,
        // then requires a saved hash.
        for (int i = 0; i < 100 && signIn.top() != null; i++) signIn.waitFor(50);
        assertTrue(signIn.top() == null && !prefs().getHashSync().isEmpty());

        Host host = new Host();
        host.launch(PersonalPlaylistHelperActivity.class);
        host.click("listen_playlist_button");
        Activity top = host.top();
        assertEquals(PlaylistActivity.class, top.getClass());
        Intent intent = top.getIntent();
        // The defaults -1 and false make a missing extra fail, so the helper must pass id 0 and
        // set autoStart.
        assertEquals(0L, intent.getLongExtra("id", -1));
        assertTrue(intent.getBooleanExtra("autoStart", false));
        assertTrue(host.screen(), host.waitForText("Playlist of the day", 5000));
        // The player view showing is the sign that the playlist started. PlayerProcess.end then
        // stops playback and the services.
        for (int i = 0; i < 100 && host.find("player_view") == null; i++) host.waitFor(50);
        assertNotNull(host.screen(), host.find("player_view"));
        PlayerProcess.end(host);
    }
}
