package ua.elrabex.music.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ua.elrabex.music.KSApplication;
import ua.elrabex.music.data.player.PlayerManager;
import ua.elrabex.music.data.repositories.EasyPref;
import ua.elrabex.music.domain.global.SubscribeInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.mvp.global.PlayerManagerService;

/**
 * The host's part for the player tests, beside Host: the system's part for started services (Host does not run them:
 * each startService the app makes reaches its service's onStartCommand; PlayerManagerService is the instance
 * KSApplication bound), waits that deliver them, and a fresh process's PlayerManager.
 */
class PlayerProcess {

    private final Map<String, ServiceController<? extends Service>> controllers = new HashMap<>();
    private int startId;

    @SuppressWarnings("unchecked")
    void deliver() {
        KSApplication app = (KSApplication) RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(PlayerManagerService.class.getName())) {
                app.playerService.onStartCommand(intent, 0, ++startId);
                continue;
            }
            ServiceController<? extends Service> controller = controllers.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    controllers.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The process ends with the test: playback stops through the app, then the services are destroyed. */
    void end() {
        KSApplication.Companion.getPlayerManager().clear();
        deliver();
        for (ServiceController<? extends Service> controller : controllers.values()) controller.destroy();
    }

    void await(Host host, String what, BooleanSupplier condition) {
        await(host, what, condition, true);
    }

    /** Waits in real time; with clockMoves false the app's clock stands still meanwhile (no delayed task runs). */
    void await(Host host, String what, BooleanSupplier condition, boolean clockMoves) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            deliver();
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
    static PlayerManager freshPlayer() {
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
