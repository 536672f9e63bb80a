/*
 * Drives sign-in end to end under Robolectric against a local stub server that is started once for
 * the class and reset before each test, so no subscriber carries over from one test to the next.
 * Some tests sign in through SignIn.as or WebLogin.submit and then check the hash and state saved
 * in PreferencesRepositoryImpl together with the subscriber record on the server. Others walk the
 * screens through Host, polling the top activity in short waits. The refused-ticket test skips the
 * page: it fetches a real redirect over HTTP and hands it, or a doctored copy, straight to
 * AuthActivity's WebViewClient.
 */
package ua.elrabex.music.presentation.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;

import ua.elrabex.music.R;
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.domain.auth.AuthInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.host.WebLogin;
import ua.elrabex.music.presentation.ui.auth.AuthActivity;
import ua.elrabex.music.presentation.ui.helper_screen.GivePremiumHelperActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity;
import ua.elrabex.music.presentation.ui.tutorial.FirstEnterActivity;
import org.robolectric.RuntimeEnvironment;

/** Sign-in through the CAS page: the ticket validated, the hash saved, the subscriber created and its state read. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() {
        // Runs once per class; the @Before reset then clears the server data before every test, so
        // each test starts with no subscribers unless it adds them itself.
        stubserver.StubServer.ensureRunning();
    }

    @Before
    public void reset() {
        stubserver.StubServer.reset();
    }

    /**
     * Builds a new repository over the test application on each call; the tests only read through
     * it or log out with it.
     */
    private static PreferencesRepositoryImpl prefs() {
        return new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInSavesTheHashOfANewSubscriber() throws Exception {
        Host host = new Host();
        // A subscriber the server has never seen still signs in with RESULT_OK, and the stored
        // hash is the user name given, here alice.
        assertEquals(Activity.RESULT_OK, SignIn.as(host, "alice"));
        assertEquals("alice", new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).getHashSynchronously());
    }

    @Test
    public void signInFromMyLibraryShowsTheLibraryOfTheSignedInUser() throws Exception {
        Host host = new Host();
        host.launch(HomeActivity.class);
        // Polls at most 100 times at 50 ms, about five seconds, until the first-enter tutorial is
        // on top, because the skip and close taps that follow need it there.
        for (int i = 0; i < 100 && !(host.top() instanceof FirstEnterActivity); i++) host.waitFor(50);
        host.click("btn_skip");
        host.click("close_button");
        host.click("menu_my_library");
        // Signed out, the library tab must show un_auth_layout; host.screen() serves as the
        // assertion message.
        assertTrue(host.screen(), host.waitForText("un_auth_layout", 5000));

        host.click("auth");
        for (int i = 0; i < 100 && !(host.top() instanceof AuthActivity); i++) host.waitFor(50);
        assertEquals(host.screen(), AuthActivity.class, host.top().getClass());
        // A 300 ms pause comes before WebLogin.submit, as in every test here that submits the CAS
        // form.
        host.waitFor(300);
        WebLogin.submit(host, "bob");
        for (int i = 0; i < 100 && !(host.top() instanceof HomeActivity); i++) host.waitFor(50);

        assertEquals(HomeActivity.class, host.top().getClass());
        // After bob signs in, both the local hash and a new server-side subscriber exist; with no
        // payment set, the library shows unsubscribed_block and its subscribe button opens the
        // subscription list.
        assertEquals("bob", prefs().getHashSynchronously());
        assertNotNull(stubserver.StubServer.data().subscriber("bob"));
        assertTrue(host.screen(), host.waitForText("unsubscribed_block", 5000));
        host.click("subscribe");
        assertEquals(ChooseSubscriptionActivity.class, host.top().getClass());
    }

    @Test
    public void aKnownSubscriberSignsInAndItsStateIsSaved() throws Exception {
        // Registered and marked paid before sign-in, so the state read back afterwards is
        // SUBSCRIBED with PREMIUM.
        stubserver.StubServer.data().addSubscriber("carol", "EN");
        stubserver.StubServer.data().setPaid("carol", true);
        assertEquals(Activity.RESULT_OK, SignIn.as(new Host(), "carol"));
        assertEquals("carol", prefs().getHashSynchronously());
        assertEquals("SUBSCRIBED", prefs().getUserState());
        assertEquals("PREMIUM", prefs().getUserSubscription());
    }

    /** When the server says a trial has just begun, the premium slides show before the sign-in screen closes. */
    @Test
    public void aFirstTrialShowsThePremiumHelperThenTheSignInCloses() throws Exception {
        stubserver.StubServer.data().addSubscriber("ivy", "EN");
        // The flag goes on the server record before the screen launches, so the sign-in that
        // follows sees it.
        stubserver.StubServer.data().subscriber("ivy").firstTrialNoticeDue = true;
        Host host = new Host();
        AuthActivity auth = host.launch(AuthActivity.class);
        host.waitFor(300);
        WebLogin.submit(host, "ivy");
        for (int i = 0; i < 100 && !(host.top() instanceof GivePremiumHelperActivity); i++) host.waitFor(50);
        Activity helper = host.top();
        assertEquals(GivePremiumHelperActivity.class, helper.getClass());
        // The sign-in screen stays open under the helper; it finishes with RESULT_OK only once the
        // helper's close button is tapped.
        assertFalse(auth.isFinishing());

        host.click("close_button");
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(auth).getResultCode());
    }

    /** A ticket the server never issued, and one used already: no hash is kept and the CAS page shows again. */
    @Test
    public void aRefusedTicketKeepsTheUserSignedOut() throws Exception {
        String redirect = ticketRedirect("dave");
        // "ticket=" is seven characters long, so the cut keeps everything up to and including the
        // equals sign and swaps only the value: ...?ticket=ST-abc becomes
        // ...?ticket=ST-never-issued on the same host and path.
        String forged = redirect.substring(0, redirect.indexOf("ticket=") + 7) + "ST-never-issued";
        assertFalse(handToPage(forged));
        // No hash is stored for a refused ticket.
        assertEquals("", prefs().getHashSynchronously());

        assertTrue(handToPage(redirect));
        assertEquals("dave", prefs().getHashSynchronously());

        // Logging out clears the hash, so the third attempt shows whether the same, already used
        // ticket is accepted again; the test expects it to be refused.
        prefs().logout().blockingAwait();
        assertFalse(handToPage(redirect));
        assertEquals("", prefs().getHashSynchronously());
    }


    /** The redirect the stand-in CAS login answers for a user, as the page's form would get it. */
    private static String ticketRedirect(String user) throws Exception {
        String page = new AuthInteractor().prepareLoadingUrl().blockingGet();
        // Asks the server's login URL for this user's ticket directly, with no WebView involved.
        HttpURLConnection connection = (HttpURLConnection) new URL(page + "&username=" + user).openConnection();
        // Redirects are not followed, so the Location header of the redirect, which carries the
        // ticket, can be read.
        connection.setInstanceFollowRedirects(false);
        // Reading the response code sends the request; the code itself is not used.
        connection.getResponseCode();
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // The Location value serves as the failure message when it carries no ticket.
        assertTrue(location, location.contains("ticket="));
        return location;
    }

    /**
     * Hands a redirect URL to a fresh sign-in screen's WebViewClient, as the WebView does; returns whether the
     * screen closed signed in. When it stays, the app's error path must have brought the CAS page back.
     */
    private static boolean handToPage(String url) {
        Host host = new Host();
        AuthActivity auth = host.launch(AuthActivity.class);
        WebView webView = auth.findViewById(R.id.web_view);
        // Calls the client that the activity installed on its WebView directly, as the WebView
        // would on a navigation, so no page has to load.
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Polls for up to about five seconds until the screen finishes (signed in) or the WebView
        // is visible again with no hash stored (refused).
        for (int i = 0; i < 100 && !auth.isFinishing() && !(webView.getVisibility() == View.VISIBLE
                && prefs().getHashSynchronously().isEmpty()); i++) host.waitFor(50);
        if (auth.isFinishing()) return true;
        // A further 300 ms checks that a refusal is final: the screen must not finish late, and
        // the WebView must stay visible.
        host.waitFor(300);
        assertFalse(auth.isFinishing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        return false;
    }
}
