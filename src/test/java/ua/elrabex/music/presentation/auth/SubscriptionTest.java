/*
 * Checks the access gate, sign-in and the subscription list together under Robolectric, against a
 * stub server that is reset before each test. gate builds the AccessActivity intent. Each test
 * then moves through the screens with Host, reads activity results through Robolectric's shadows,
 * and compares the subscriber state on the server with the one saved in preferences. Texts are
 * resolved from the app's resources through text, so the assertions follow the app's current
 * wording.
 */
package ua.elrabex.music.presentation.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ua.elrabex.music.R;
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.data.network.SubscriptionStates;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.host.WebLogin;
import ua.elrabex.music.presentation.ui.access.AccessActivity;
import ua.elrabex.music.presentation.ui.auth.AuthActivity;
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity;

/** The access gate on premium content: sign in, then choose a subscription, which billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Before
    public void reset() {
        stubserver.StubServer.reset();
    }

    private static String text(int id) {
        // Resolves a string resource on the test application, so buttons and messages are matched
        // by their displayed text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The extras AbsPresenter.openAccessScreen gives the gate. */
    private static Intent gate(boolean blocked, boolean fromPlayer) {
        // blocked selects the variant showing access_text_2_2, whose OK button only closes the
        // gate; with blocked false, the subscribe button leads on.
        return new Intent(RuntimeEnvironment.getApplication(), AccessActivity.class)
                .putExtra("blocked", blocked).putExtra("fromPlayer", fromPlayer).putExtra("requestCode", 66);
    }


    @Test
    public void signInAtTheGateThenASubscriptionAnsweredUnpaidLeavesTheUserUnsubscribed() throws Exception {
        Host host = new Host();
        host.launch(AccessActivity.class, gate(false, true));
        // An unblocked gate opened from the player shows access_text_2, and with nobody signed in
        // its subscribe button leads to AuthActivity.
        assertTrue(host.screen(), host.find(text(R.string.access_text_2)) != null);

        host.click("subscribe");
        Activity auth = host.top();
        assertEquals(AuthActivity.class, auth.getClass());
        host.waitFor(300);
        WebLogin.submit(host, "hana");
        for (int i = 0; i < 100 && !(host.top() instanceof ChooseSubscriptionActivity); i++) host.waitFor(50);
        // The sign-in screen has set RESULT_OK by the time the subscription list is on top.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(auth).getResultCode());

        Activity choose = host.top();
        assertEquals(ChooseSubscriptionActivity.class, choose.getClass());
        // A 500 ms pause comes before the premium option is tapped.
        host.waitFor(500);
        host.click("premium");
        host.click("change_subscription_button");
        // The server's billing answers the premium request as unpaid, so no_money shows, and both
        // the server record and preferences end up UNSUBSCRIBED.
        assertTrue(host.screen(), host.waitForText(text(R.string.no_money), 5000));
        assertEquals("UNSUBSCRIBED", stubserver.StubServer.data().subscriber("hana").state);
        assertEquals("UNSUBSCRIBED", new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).getUserState());

        host.click(text(R.string.ok));
        assertTrue(choose.isFinishing());
        // Dismissing the no_money dialog closes the list with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(choose).getResultCode());
    }

    @Test
    public void aSubscriberUnsubscribesAfterConfirming() throws Exception {
        stubserver.StubServer.data().addSubscriber("jack", "EN");
        stubserver.StubServer.data().setPaid("jack", true);
        Host host = new Host();
        SignIn.as(host, "jack");
        // jack is registered and paid first, so sign-in stores SUBSCRIBED; these extras hand the
        // list the same current state and switch off the automatic premium subscribe.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSubscriptionActivity.class)
                .putExtra("currentUserSubscriptionBundleKey", SubscriptionStates.PREMIUM)
                .putExtra("currentUserStateBundleKey", "SUBSCRIBED").putExtra("requestCode", 67)
                .putExtra("autoSubscribeToPremiumBundleKey", false);
        Activity choose = host.launch(ChooseSubscriptionActivity.class, intent);

        host.click("unsubscribe_button");
        // Unsubscribing asks for confirmation; only after yes does the success text appear and the
        // state change.
        host.click(text(R.string.yes));
        assertTrue(host.screen(), host.waitForText(text(R.string.unsubscribe_subscription_success), 5000));
        assertEquals("UNSUBSCRIBED", stubserver.StubServer.data().subscriber("jack").state);
        assertEquals("UNSUBSCRIBED", new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).getUserState());
        // A completed unsubscribe sets RESULT_OK on the list.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(choose).getResultCode());
    }

    @Test
    public void theGateOffersTheSubscriptionsOrJustGoesBackWhenBlocked() {
        Host host = new Host();
        host.launch(AccessActivity.class, gate(false, false));
        // With fromPlayer false, the same subscribe button opens the subscription list directly,
        // whereas the first test, with fromPlayer true and also signed out, met the sign-in
        // screen.
        host.click("subscribe");
        assertEquals(ChooseSubscriptionActivity.class, host.top().getClass());

        Host blocked = new Host();
        Activity gate = blocked.launch(AccessActivity.class, gate(true, false));
        // A blocked gate shows access_text_2_2, and its OK button only finishes the gate.
        assertTrue(blocked.screen(), blocked.find(text(R.string.access_text_2_2)) != null);
        blocked.click(text(R.string.ok));
        assertTrue(gate.isFinishing());
    }
}
