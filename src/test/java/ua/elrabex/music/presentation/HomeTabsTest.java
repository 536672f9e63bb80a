/*
 * Visits Home's four bottom tabs in turn on one Host and checks that each shows text from the stub
 * server. A genre and a compilation are opened by clicking their titles. home() is package-visible
 * and is reused by the other home tests as their starting point.
 */
package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity;
import ua.elrabex.music.presentation.ui.genre.GenreActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.tutorial.FirstEnterActivity;

/** The four bottom tabs of home, each filled from the server; a genre and a compilation open their pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /** Home as a new user reaches it: past the welcome slides and What's new. */
    static Host home() {
        Host host = new Host();
        host.launch(HomeActivity.class);
        // Polls up to 100 times, 50 ms apart, for the slides. After that the clicks run whether or
        // not the slides appeared, and the class assertion catches any other path.
        for (int i = 0; i < 100 && !(host.top() instanceof FirstEnterActivity); i++) host.waitFor(50);
        host.click("btn_skip");
        host.click("close_button");
        assertEquals(HomeActivity.class, host.top().getClass());
        return host;
    }

    @Test
    public void theFourTabsShowTheServersSections() {
        Host host = home();
        assertTrue(host.screen(), host.waitForText("Amber Lane", 5000));

        host.click("menu_my_library");
        // My library shows un_auth_layout here, since no one has signed in.
        assertTrue(host.screen(), host.waitForText("un_auth_layout", 5000));

        host.click("menu_genres");
        assertTrue(host.screen(), host.waitForText("Rock", 5000));
        host.click("Rock");
        assertEquals(GenreActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Rock", 5000));
        host.back();

        host.click("menu_collections");
        assertTrue(host.screen(), host.waitForText("Rainy Day", 5000));
        // The genre and compilation pages show their title too, which is what the waits after each
        // click look for.
        host.click("Rainy Day");
        assertEquals(CompilationActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Rainy Day", 5000));
    }
}
