package ua.elrabex.music.presentation.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import org.robolectric.RuntimeEnvironment;

/** Sign-in through the CAS page: the ticket validated, the hash saved, the subscriber created and its state read. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Before
    public void reset() {
        stubserver.StubServer.reset();
    }

    @Test
    public void signInSavesTheHashOfANewSubscriber() throws Exception {
        Host host = new Host();
        assertEquals(Activity.RESULT_OK, SignIn.as(host, "alice"));
        assertEquals("alice", new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).getHashSynchronously());
    }
}
