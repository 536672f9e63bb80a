package ua.elrabex.music.player;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import ua.elrabex.music.KSApplication;
import ua.elrabex.music.data.player.PlayerManager;
import ua.elrabex.music.data.repositories.EasyPref;
import ua.elrabex.music.domain.global.SubscribeInteractor;
import ua.elrabex.music.host.Host;

/**
 * The player tests' part beside Host: waits on the player in real time, the end of the process, and a fresh process's
 * PlayerManager.
 */
public class PlayerProcess {

    /** The process ends with the test: playback stops through the app, then the services are destroyed. */
    public static void end(Host host) {
        KSApplication.Companion.getPlayerManager().clear();
        host.settle();
        host.stopServices();
    }

    static void await(Host host, String what, BooleanSupplier condition) {
        await(host, what, condition, true);
    }

    /** Waits in real time; with clockMoves false the app's clock stands still meanwhile (no delayed task runs). */
    static void await(Host host, String what, BooleanSupplier condition, boolean clockMoves) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (clockMoves) host.waitFor(50);
            else {
                host.settle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertTrue(what + "\n" + host.screen(), condition.getAsBoolean());
    }

    /**
     * The app's PlayerManager is a process-wide singleton, and Robolectric runs every test of the JVM in one process
     * with a new application each: the singleton keeps the first test's preferences. Points its preference readers at
     * this test's application, as a new process would, and empties the queue.
     */
    public static PlayerManager freshPlayer() {
        PlayerManager player = KSApplication.Companion.getPlayerManager();
        try {
            java.lang.reflect.Field pref = PlayerManager.class.getDeclaredField("pref");
            pref.setAccessible(true);
            pref.set(player, new EasyPref(RuntimeEnvironment.getApplication()));
            java.lang.reflect.Field subscribe = PlayerManager.class.getDeclaredField("subscribeInteractor");
            subscribe.setAccessible(true);
            subscribe.set(player, new SubscribeInteractor());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        player.clear();
        return player;
    }
}
