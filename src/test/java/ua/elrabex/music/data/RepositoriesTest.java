/*
 * Runs two repository implementations against StubServer, which is started once for the class. One
 * test reads a page of novelty melodies and checks the page size and the total. The other asks for
 * the subscription state of a subscriber the server cannot know and expects
 * UserUnauthorizedException.
 */
package ua.elrabex.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.data.repositories.MelodyRepositoryImpl;
import ua.elrabex.music.data.repositories.SubscriptionRepositoryImpl;
import ua.elrabex.music.domain.global.exceptions.UserUnauthorizedException;
import ua.elrabex.music.domain.global.models.PageMelody;

/** The app's repositories against the stand-in server, through the hosts file that points the code's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Test
    public void aPageOfNoveltiesIsReadFromTheServer() {
        // blockingGet waits for the result; the total check needs the server to hold more than
        // five novelties.
        PageMelody page = new MelodyRepositoryImpl().getNoveltyMelodies("", 0, 5).blockingGet();
        assertEquals(5, page.getContent().size());
        assertTrue(page.getTotalElements() > 5);
    }

    @Test
    public void anUnknownSubscriberIsUnauthorized() {
        // System.nanoTime makes the name unique per run, so no earlier test can have created this
        // subscriber; the test observer waits up to 10 seconds for the error.
        new SubscriptionRepositoryImpl().subscriptionState("nobody-" + System.nanoTime()).test()
                .awaitDone(10, TimeUnit.SECONDS).assertError(UserUnauthorizedException.class);
    }
}
