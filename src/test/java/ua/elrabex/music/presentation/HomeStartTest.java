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
        host.waitFor(500);
        assertEquals(FirstEnterActivity.class, host.top().getClass());
        host.click("btn_skip");
        assertEquals(WhatsNewActivity.class, host.top().getClass());
        host.click("close_button");
        assertEquals(HomeActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Amber Lane", 5000));

        Host later = new Host();
        later.launch(HomeActivity.class);
        later.waitFor(3000);
        assertEquals(HomeActivity.class, later.top().getClass());
        assertTrue(later.screen(), later.waitForText("Pop", 5000));
    }
}
