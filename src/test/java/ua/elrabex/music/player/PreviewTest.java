/*
 * Plays a track for a user without a subscription on the main looper's virtual clock. The first
 * tap hits the subscription gate, and Play after going back starts Last Dance. The clock is then
 * moved by hand to show the cut to the next track falls between 29 and 31 seconds.
 */
package ua.elrabex.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import ua.elrabex.music.data.player.PlayerManager;
import ua.elrabex.music.domain.global.BaseInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.access.AccessActivity;
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity;

/** A user without a subscription hears 30 seconds of a track, then the player goes on to the next one. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void unsubscribedUserHearsThirtySecondsThenTheNextTrack() {
        StubServer.reset();
        // Server reset and marked not unlogged, but no hash or subscriber is created, so the user
        // has no subscription.
        BaseInteractor.Companion.setUnlogged(false);
        PlayerManager player = PlayerProcess.freshPlayer();
        Host host = new Host();
        host.launch(NoveltyActivity.class);
        assertTrue(host.screen(), host.waitForText("Last Dance", 5000));
        host.click("Last Dance");
        // the first track of a user without a subscription stops at the subscription gate
        PlayerProcess.await(host, "the gate", () -> host.top() instanceof AccessActivity);
        host.back();
        host.click("Play");
        PlayerProcess.await(host, "playing", () -> player.isPlaying() && "Last Dance".equals(player.getCurrentTrack().getTitle()));

        // the tracks the player takes up from here on
        List<String> next = new ArrayList<>();
        // Collects every title the player announces other than Last Dance. An empty list means the
        // player has not moved on.
        player.subscribeTrackInfo(info -> {
            if (!info.getTitle().equals("Last Dance")) next.add(info.getTitle());
        });
        // idleFor advances the main looper's clock by 29 s and runs whatever falls due. Nothing
        // may change yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(List.of(), next);
        assertEquals("Last Dance", player.getCurrentTrack().getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With clockMoves false the await does not move the clock further, so a next track found
        // here came from the 31 s already passed.
        PlayerProcess.await(host, "the next track plays", () -> !next.isEmpty() && player.isPlaying(), false);
        assertEquals("Sleepy Town", next.get(0));
        PlayerProcess.end(host);
    }
}
