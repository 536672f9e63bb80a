package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import ua.elrabex.music.domain.auth.AuthInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity;
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity;
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity;

/** A track's menu on a list opens the lyrics and the ring-back-tone purchase, both filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class MelodyLyricsAndRingbackTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** Opens the menu of the list's first track, "Last Dance", and picks an item. */
    private static Host fromTheTrackMenu(String item) {
        Host host = new Host();
        host.launch(NoveltyActivity.class);
        assertTrue(host.screen(), host.waitForText("Last Dance", 5000));
        host.click("more");
        assertTrue(host.screen(), host.waitForText("Last Dance", 3000) && host.find(item) != null);
        host.click(item);
        host.waitFor(300);
        return host;
    }

    @Test
    public void lyricsScreenShowsTheServersText() {
        Host host = fromTheTrackMenu("show_melody_text_view");
        assertEquals(MelodyTextActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Last Dance", 5000));
        assertTrue(host.screen(), host.screen().contains("we walk along the river and the garden."));
    }

    /** A subscriber whose account has no money: the shop answers LOW_MONEY, shown as the app's "no money" alert. */
    @Test
    public void unpaidRingbackTonePurchaseShowsNoMoney() {
        StubServer.reset();
        AuthInteractor auth = new AuthInteractor();
        auth.saveHash("caller").blockingAwait();
        auth.createNewSubscriptionAndSubscriber().blockingAwait();
        StubServer.data().setState("caller", "SUBSCRIBED");

        Host host = fromTheTrackMenu("t_rbt");
        assertEquals(BuyMelodyActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("8.00", 5000));
        assertTrue(host.screen(), host.find("To set this tone, send an SMS with the code 7039") != null);
        host.click("buy_btn");
        host.click(host.top().getString(ua.elrabex.music.R.string.yes));
        assertTrue(host.screen(), host.waitForText("Not enough money on your account", 5000));
        assertEquals(BuyMelodyActivity.class, host.top().getClass());
    }
}
