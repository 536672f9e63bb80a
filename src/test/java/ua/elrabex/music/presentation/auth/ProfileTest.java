/*
 * Signs users in through SignIn against the stub server, whose data is reset before each test,
 * then drives ProfileActivity. The tests check its status line, the links it starts, and its
 * logout menu item. Expected texts come from the app's string resources through text(), so the
 * checks don't depend on one fixed wording. The logout test checks the result code the profile
 * sets, the preferences it clears, and that a new profile launch then asks to sign in. The last
 * test only starts the info screens and checks the version line's format.
 */
package ua.elrabex.music.presentation.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ua.elrabex.music.R;
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.presentation.ui.about_music_club.AboutMusicClubActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.home.profile.ProfileActivity;
import ua.elrabex.music.presentation.ui.info.InfoActivity;
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity;
import ua.elrabex.music.presentation.ui.tutorial.WhyRegisterActivity;

/** The profile of a signed-in user: its status and links, and logging out; the info screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Before
    public void reset() {
        // Fresh stub data for each test, so subscribers added or marked paid in one test don't
        // reach the next.
        stubserver.StubServer.reset();
    }

    private static PreferencesRepositoryImpl prefs() {
        return new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication());
    }

    /**
     * Resolves a string resource through the Robolectric application, giving the same text the
     * screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theProfileShowsTheStatusAndItsLinks() throws Exception {
        Host host = new Host();
        // frank's SignIn result is not checked; the status line that follows must read the
        // unsubscribed text.
        SignIn.as(host, "frank");
        ProfileActivity profile = host.launch(ProfileActivity.class);
        assertTrue(host.screen(), host.waitForText(text(R.string.unsubscribed_account), 5000));

        // about_service is clicked on the view itself and checked through the started intent,
        // because it opens a web address, not an app screen.
        profile.findViewById(R.id.about_service).performClick();
        Intent web = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://music-club.example/uk/mm/entertainment/music_club", web.getDataString());

        host.click("about");
        assertEquals(InfoActivity.class, host.top().getClass());
        host.back();
        assertEquals(ProfileActivity.class, host.top().getClass());

        host.click("change_subscription_button");
        assertEquals(ChooseSubscriptionActivity.class, host.top().getClass());
        // The chooser receives the current state under currentUserStateBundleKey, here
        // UNSUBSCRIBED, matching the status shown.
        assertEquals("UNSUBSCRIBED", host.top().getIntent().getStringExtra("currentUserStateBundleKey"));
    }

    @Test
    public void logoutFromTheProfileForgetsTheUserAndMyLibraryAsksToSignIn() throws Exception {
        // gwen is added with EN and marked paid, and after SignIn the stored subscription must be
        // PREMIUM.
        stubserver.StubServer.data().addSubscriber("gwen", "EN");
        stubserver.StubServer.data().setPaid("gwen", true);
        Host host = new Host();
        SignIn.as(host, "gwen");
        assertEquals("PREMIUM", prefs().getUserSubscription());
        // Marks the start screens as seen, as in RatingTest, so the launch lands on Home; My
        // library then shows auth_layout for the signed-in user.
        prefs().isFirstStart().blockingGet();
        prefs().setShowWhatsNewScreen(true);
        host.launch(HomeActivity.class);
        host.click("menu_my_library");
        assertTrue(host.screen(), host.waitForText("auth_layout", 5000));

        host.click("miProfile");
        Activity profile = host.top();
        assertEquals(ProfileActivity.class, profile.getClass());
        assertTrue(host.screen(), host.waitForText(text(R.string.premium_subscription), 5000));
        // Rotation recreates the activity, so profile is read from the top again before its menu
        // item is checked.
        host.rotate();
        profile = host.top();
        assertTrue(host.screen(), host.waitForText(text(R.string.premium_subscription), 5000));
        assertTrue(((ProfileActivity) profile).logoutMenuItem.isVisible());
        // The logout item is clicked through the shadow, and the loop waits up to 5 s for Home to
        // be on top again.
        Shadows.shadowOf(profile).clickMenuItem(R.id.miLogout);
        for (int i = 0; i < 100 && !(host.top() instanceof HomeActivity); i++) host.waitFor(50);
        // The result code is read from the profile instance that ran the logout and must be 18.
        assertEquals(18, Shadows.shadowOf(profile).getResultCode());
        // Logout leaves an empty hash, no subscription and isLogin false, and My library shows
        // un_auth_layout again.
        assertEquals("", prefs().getHashSynchronously());
        assertNull(prefs().getUserSubscription());
        assertFalse(prefs().isLogin().blockingGet());
        assertTrue(host.screen(), host.waitForText("un_auth_layout", 5000));

        Host again = new Host();
        again.launch(ProfileActivity.class);
        // A new profile launch after logout shows the authorization text instead of a status.
        assertTrue(again.screen(), again.waitForText(text(R.string.authorization_act), 5000));
    }

    @Test
    public void theInfoScreensStart() {
        Host host = new Host();
        Activity info = host.launch(InfoActivity.class);
        String shown = ((TextView) info.findViewById(R.id.info_text_view)).getText().toString();
        // The build date must be two digits, two digits and four digits separated by dots, so any
        // build day passes while the version part is fixed.
        assertTrue(shown, shown.matches("Version 0\\.53, built \\d\\d\\.\\d\\d\\.\\d{4}"));

        assertEquals(AboutMusicClubActivity.class, host.launch(AboutMusicClubActivity.class).getClass());
        assertEquals(WhyRegisterActivity.class, host.launch(WhyRegisterActivity.class).getClass());
        // Only WhyRegisterActivity, the last one launched, is checked for a view_pager; the other
        // two screens are checked only for their class.
        assertTrue(host.screen(), host.find("view_pager") != null);
    }
}
