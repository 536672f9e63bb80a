/*
 * Robolectric tests of PlayerService. The first test writes a WAV file and starts the service with
 * a play_uri intent carrying a Track. It then collects the state, progress and error broadcasts
 * through BroadcastReceiverRepositories into lists, and waitFor polls those lists while draining
 * the main looper, where the broadcasts are delivered. The second test writes an Error to a Parcel
 * and reads it back.
 */
package common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import common.player.broadcasts.BroadcastReceiverRepositories;
import common.player.entity.Error;
import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.entity.Track;
import common.player.entity.Type;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /**
     * Each entry is the broadcast state and its playing flag joined by a space, for example "3
     * true"; JUnit makes a new instance per test, so the list starts empty in each test.
     */
    private final List<String> states = new ArrayList<>();

    /** A WAV file of silence: 8 kHz mono 8-bit, so the byte count is the length in 1/8000 s. */
    static File wav(int millis) throws Exception {
        // One byte per sample at 8000 samples a second gives 8 bytes per millisecond: wav(3000)
        // has 24000 data bytes.
        int data = millis * 8;
        // 44 bytes is the canonical RIFF/WAVE header: the 12-byte RIFF header, the 24-byte fmt
        // chunk and the 8-byte data chunk header. WAV fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the data.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // fmt chunk of 16 bytes: PCM format 1, one channel, 8000 samples a second, byte rate 8000,
        // block align 1, 8 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(data);
        File file = File.createTempFile("melody", ".wav");
        Files.write(file.toPath(), b.array());
        return file;
    }

    private void waitFor(String state) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds of real time; each round idles the main
        // looper so queued broadcasts reach the receivers.
        for (int i = 0; i < 250 && !states.contains(state); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message lists every state seen so far, so a timeout shows which states did arrive.
        assertTrue(state + " in " + states, states.contains(state));
    }

    /** PlayerService plays a track and its state, progress and error broadcasts reach the listeners. */
    @Test
    public void playsAndReportsThroughBroadcasts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<PlayingProgress> progress = new ArrayList<>();
        List<ErrorType> errors = new ArrayList<>();
        BroadcastReceiverRepositories repositories = new BroadcastReceiverRepositories(context,
                e -> errors.add(e.getType()), progress::add, (state, playing) -> states.add(state + " " + playing));
        Track track = new Track(Uri.parse(wav(3000).getPath()), "", 1, "title", "artist", Type.MP3, false, 1);
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                new Intent(context, PlayerService.class).setAction("play_uri").putExtra("track", track));
        // Delivers the play_uri intent with start id 1.
        service.create().startCommand(0, 1);
        waitFor("3 true");
        // Moves the main looper's clock 3100 ms, just past the track's 3000 ms length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor("4 true");
        // The last progress report must carry the length that wav(3000) wrote into the file.
        assertEquals(3000, progress.get(progress.size() - 1).getDuration());

        // A path with no file behind it; the test expects exactly one error, reported as
        // NO_INTERNET.
        Track missing = new Track(Uri.parse("/no/such/melody.wav"), "", 2, "title", "artist", Type.MP3, false, 2);
        // withIntent swaps the controller's intent, so the second start command (start id 2)
        // carries the missing track to the same service instance.
        service.withIntent(new Intent(context, PlayerService.class).setAction("play_uri").putExtra("track", missing))
                .startCommand(0, 2);
        waitFor("1 true");
        assertEquals(List.of(ErrorType.NO_INTERNET), errors);
        // Stops the three listeners so they no longer record into this test's lists.
        repositories.unregister();
    }

    @Test
    public void errorSurvivesTheParcel() {
        Parcel parcel = Parcel.obtain();
        new Error(ErrorType.UNDEFINED, "Undefined error.").writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads back what writeToParcel just wrote.
        parcel.setDataPosition(0);
        // The comparison goes through Error's equals: the value read back must equal a freshly
        // built Error with the same type and message.
        assertEquals(new Error(ErrorType.UNDEFINED, "Undefined error."), Error.CREATOR.createFromParcel(parcel));
    }
}
