/*
 * Checks which screen a launch of HomeActivity ends on: the welcome slides, What's new, or Home
 * itself. Each successive start in a test uses a new Host, and the assertions rely on how far the
 * earlier start got carrying over to it. until() polls every 50 ms for up to 100 rounds, about 5
 * s, for a given screen class.
 */
package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.helper_screen.WhatsNewActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.tutorial.FirstEnterActivity;

/** The program's start through KSApplication: welcome slides on the first start, home with the server's feed later. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Test
    public void firstStartShowsTheWelcomeSlidesThenHome() {
        Host host = new Host();
        host.launch(HomeActivity.class);
        // A fixed wait, so the redirect to the slides can happen before the top activity's class
        // is read.
        host.waitFor(500);
        assertEquals(FirstEnterActivity.class, host.top().getClass());
        host.click("btn_skip");
        assertEquals(WhatsNewActivity.class, host.top().getClass());
        host.click("close_button");
        assertEquals(HomeActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Amber Lane", 5000));

        Host later = new Host();
        later.launch(HomeActivity.class);
        // After 3 s any redirect has had time to show, so finding HomeActivity means the later
        // start went straight to Home.
        later.waitFor(3000);
        assertEquals(HomeActivity.class, later.top().getClass());
        assertTrue(later.screen(), later.waitForText("Pop", 5000));
    }

    @Test
    public void aStartLeftOnTheSlidesShowsWhatsNewOnceOnTheNextStart() {
        Host first = new Host();
        first.launch(HomeActivity.class);
        // This start is left on the slides; nothing is skipped or closed.
        assertTrue(until(first, FirstEnterActivity.class));

        Host next = new Host();
        next.launch(HomeActivity.class);
        assertTrue(next.screen(), until(next, WhatsNewActivity.class));
        next.click("close_button");
        assertEquals(HomeActivity.class, next.top().getClass());

        Host later = new Host();
        later.launch(HomeActivity.class);
        later.waitFor(1000);
        assertEquals(HomeActivity.class, later.top().getClass());
    }

    @Test
    public void nextThroughTheSlidesLeadsToWhatsNew() {
        Host host = new Host();
        host.launch(HomeActivity.class);
        assertTrue(until(host, FirstEnterActivity.class));
        // At most 10 presses of next, 700 ms apart, bound the loop if the slides never end. The
        // loop stops as soon as another screen is on top.
        for (int i = 0; i < 10 && host.top() instanceof FirstEnterActivity; i++) {
            host.click("btn_next");
            host.waitFor(700);
        }
        assertEquals(WhatsNewActivity.class, host.top().getClass());
    }

    private static boolean until(Host host, Class<?> screen) {
        // Returns the final check, so reaching 100 rounds without the screen gives false.
        for (int i = 0; i < 100 && !screen.isInstance(host.top()); i++) host.waitFor(50);
        return screen.isInstance(host.top());
    }
}
