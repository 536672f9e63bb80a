package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.UnknownHostException;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import ua.elrabex.music.data.network.ServiceFactory;
import ua.elrabex.music.data.repositories.MelodyRepositoryImpl;
import ua.elrabex.music.domain.global.models.Melody;
import ua.elrabex.music.domain.global.models.MelodyFile;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity;

/**
 * Without a network each home section shows its no_internet block (with "go to saved tracks" when a track is saved on
 * the device); its retry loads the section once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoInternetTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @After
    public void online() throws Exception {
        offline(false);
        ServiceFactory.INSTANCE.getDownloadedMelodiesDAO().deleteById(1001);
    }

    @Test
    public void eachSectionShowsNoInternetAndRetryLoadsIt() throws Exception {
        Melody saved = new MelodyRepositoryImpl().getMelodyById(1001).blockingGet();
        ServiceFactory.INSTANCE.getDownloadedMelodiesDAO().insert(new MelodyFile(1001, "", saved));
        offline(true);
        Host host = HomeTabsTest.home();
        assertTrue(host.screen(), host.waitForText("no_internet", 5000) && host.find("retry") != null);
        host.click("go_to_saved_tracks");
        assertEquals(SavedTracksActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.waitForText("Morning Window", 5000));
        host.back();
        offline(false);
        host.click("retry");
        assertTrue(host.screen(), host.waitForText("Amber Lane", 5000));

        offline(true);
        host.click("menu_genres");
        assertTrue(host.screen(), host.waitForText("no_internet", 5000));
        host.click("menu_collections");
        assertTrue(host.screen(), host.waitForText("no_internet", 5000));
        offline(false);
        host.click("retry");
        assertTrue(host.screen(), host.waitForText("Rainy Day", 5000));
    }

    /**
     * Private helper: cuts (or restores) the network as the app meets it: the name lookup of its OkHttp client fails
     * with UnknownHostException, which its NetworkInterceptor turns into NoInternetException. Pooled connections go.
     */
    private static void offline(boolean cut) throws Exception {
        Field clientField = ServiceFactory.class.getDeclaredField("okHttpClient");
        clientField.setAccessible(true);
        OkHttpClient client = (OkHttpClient) clientField.get(null);
        Field dns = OkHttpClient.class.getDeclaredField("dns");
        dns.setAccessible(true);
        dns.set(client, cut ? (Dns) host -> { throw new UnknownHostException(host); } : Dns.SYSTEM);
        client.connectionPool().evictAll();
    }
}
