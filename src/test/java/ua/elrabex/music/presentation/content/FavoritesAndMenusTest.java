/*
 * Exercises the favourite toggle, the sign-in prompts, the access gate and the track menu against
 * a stub server that is reset before each test. signIn creates a paid subscriber, and open
 * launches a page and waits for its title. Every check on the server, the screens or the player
 * goes through waitUntil, which polls a condition for up to eight seconds. favourite reads the
 * server-side favourites by type and id, so the heart on the page and the stored list are checked
 * together. The player tests start from PlayerProcess.freshPlayer and finish with
 * PlayerProcess.end.
 */
package ua.elrabex.music.presentation.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import ua.elrabex.music.KSApplication;
import ua.elrabex.music.domain.auth.AuthInteractor;
import ua.elrabex.music.data.player.PlayerManager;
import ua.elrabex.music.domain.global.SubscribeInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.host.WebLogin;
import ua.elrabex.music.player.PlayerProcess;
import ua.elrabex.music.presentation.ui.access.AccessActivity;
import ua.elrabex.music.presentation.ui.album.AlbumActivity;
import ua.elrabex.music.presentation.ui.artist.ArtistActivity;
import ua.elrabex.music.presentation.ui.auth.AuthActivity;
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity;
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity;

/**
 * The favourite toggle on the album, artist and compilation pages (their menus' t_lib row: PUT favorite; the page's
 * heart: DELETE favorite) for a signed-in subscriber, the sign-in prompt for a new user, and the track menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndMenusTest {

    /**
     * Saved as the local hash and used as the subscriber key on the server, so favourite reads the
     * record that this user's requests change.
     */
    private static final String HASH = "menus-listener";

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Before
    public void forget() {
        StubServer.reset();
    }

    /** Signs in through the app's own pieces, as AuthPresenter does after a valid CAS ticket, then pays (test only). */
    private static void signIn() {
        AuthInteractor auth = new AuthInteractor();
        // The steps follow sign-in order: the hash is stored, the subscription and subscriber are
        // created, and only then is the new record marked paid.
        auth.saveHash(HASH).blockingAwait();
        auth.createNewSubscriptionAndSubscriber().blockingAwait();
        StubServer.data().setPaid(HASH, true);
    }

    private static boolean favourite(String type, long id) {
        // Server-side favourite ids for one type: ALBUM, ARTIST or COLLECTION, the last being the
        // type used for compilations.
        return StubServer.data().subscriber(HASH).fav(type).contains(id);
    }

    private static void waitUntil(Host host, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) host.waitFor(50);
        // Checks every 50 ms for up to 8000 ms; the condition is evaluated once more here, so
        // host.screen() becomes the message only if it is still false.
        assertTrue(host.screen(), done.getAsBoolean());
    }

    private static Host open(Class<?> page, String key, long id, String title) {
        Host host = new Host();
        // asSubclass throws ClassCastException for a class that is not an activity and gives
        // launch its typed argument.
        host.launch(page.asSubclass(android.app.Activity.class), ContentPagesTest.page(page, key, id));
        // Waits until the title view exists and reads exactly the title; contentEquals compares
        // the CharSequence from getText without converting it.
        waitUntil(host, () -> host.find("title") instanceof TextView && title.contentEquals(((TextView) host.find("title")).getText()));
        return host;
    }

    /** The page's menu (miMore) opens its bottom sheet; t_lib adds to favourites; the page's heart removes. */
    private static void toggle(Host host, String type, long id) {
        View heart = host.top().findViewById(ua.elrabex.music.R.id.favorite_icon_layout_small);
        // The small heart is hidden while the item is not a favourite, so the toggle has to start
        // from the unfavourited state.
        assertFalse(host.screen(), heart.isShown());
        host.click("miMore");
        assertNotNull(host.screen(), host.find("t_lib"));
        // A 500 ms pause comes between the sheet appearing and the t_lib tap.
        host.waitFor(500);
        host.click("t_lib");
        // Both the server list and the heart must change before the test goes on; the heart tap
        // must then undo both.
        waitUntil(host, () -> favourite(type, id) && heart.isShown());
        host.click("favorite_icon_layout_small");
        waitUntil(host, () -> !favourite(type, id) && !heart.isShown());
    }

    @Test
    public void subscriberAddsAndRemovesFavourites() {
        signIn();
        toggle(open(AlbumActivity.class, "albumIdBundleKey", 301, "First Light"), "ALBUM", 301);
        toggle(open(ArtistActivity.class, "artistIdBundleKey", 401, "Amber Lane"), "ARTIST", 401);
        toggle(open(CompilationActivity.class, "compilationIdBundleKey", 201, "Road Trip"), "COLLECTION", 201);
    }

    @Test
    public void newUserIsAskedToSignIn() {
        Host host = open(ArtistActivity.class, "artistIdBundleKey", 401, "Amber Lane");
        host.click("miMore");
        host.waitFor(500);
        // With nobody signed in after the reset, t_lib leads to AuthActivity.
        host.click("t_lib");
        waitUntil(host, () -> host.top() instanceof AuthActivity);
    }

    /** Not signed in: a tap on an album track meets the gate, whose button signs in; adding the album or the compilation signs in, then meets the gate. */
    @Test
    public void newUserSignsInFromTheAlbumAndCompilationPages() throws Exception {
        PlayerProcess.freshPlayer();
        Host track = open(AlbumActivity.class, "albumIdBundleKey", 301, "First Light");
        ContentPagesTest.waitForRows(track, "tracks", 4);
        track.click("Morning Window");
        waitUntil(track, () -> track.top() instanceof AccessActivity);
        track.click("subscribe");
        // The gate's subscribe button leads through sign-in to ChooseSubscriptionActivity.
        signInAsAlice(track, ChooseSubscriptionActivity.class);
        PlayerProcess.end(track);
        // Logging out between the three runs makes each page ask for sign-in again with the same
        // user.
        new SubscribeInteractor().logout().blockingAwait();

        addToFavouritesThroughSignIn(open(AlbumActivity.class, "albumIdBundleKey", 301, "First Light"));
        new SubscribeInteractor().logout().blockingAwait();
        addToFavouritesThroughSignIn(open(CompilationActivity.class, "compilationIdBundleKey", 201, "Road Trip"));
    }

    private static void addToFavouritesThroughSignIn(Host host) throws Exception {
        host.click("miMore");
        host.waitFor(500);
        host.click("t_lib");
        // Here the flow ends at the access gate rather than the subscription list.
        signInAsAlice(host, AccessActivity.class);
    }

    private static void signInAsAlice(Host host, Class<?> next) throws Exception {
        waitUntil(host, () -> host.top() instanceof AuthActivity);
        host.waitFor(300);
        // The CAS form is submitted 300 ms after AuthActivity appears, as in the sign-in tests.
        WebLogin.submit(host, "alice");
        waitUntil(host, () -> next.isInstance(host.top()));
    }

    /** Signed in without a subscription, a tap on an album track meets the gate; back from it, that track's preview plays. */
    @Test
    public void unpaidUserTappingAnAlbumTrackGetsTheGateThenThePreview() throws Exception {
        // The player from freshPlayer is kept so its state can be checked after the gate closes.
        PlayerManager player = PlayerProcess.freshPlayer();
        SignIn.as(new Host(), "alice");
        Host host = open(AlbumActivity.class, "albumIdBundleKey", 301, "First Light");
        ContentPagesTest.waitForRows(host, "tracks", 4);
        host.click("Morning Window");
        waitUntil(host, () -> host.top() instanceof AccessActivity);
        host.back();
        // Back from the gate, the tapped track, with marketplace id 1001, must be the one playing.
        waitUntil(host, () -> player.isPlaying() && player.getCurrentTrack().getMelodyMarketplaceId() == 1001);
        PlayerProcess.end(host);
    }

    @Test
    public void trackMenuPlayNextReachesThePresenter() {
        Host host = open(AlbumActivity.class, "albumIdBundleKey", 301, "First Light");
        ContentPagesTest.waitForRows(host, "tracks", 4);
        RecyclerView tracks = (RecyclerView) host.find("tracks");
        host.waitFor(300);
        // Taps the more button inside the first visible row directly; settle then lets the menu
        // appear.
        tracks.getChildAt(0).findViewById(ua.elrabex.music.R.id.more).performClick();
        host.settle();
        assertTrue(host.screen(), host.waitForText("Play next", 3000));
        // Clearing the queue first means a count of 1 can only come from this tap.
        KSApplication.Companion.getPlayerManager().clear();
        host.click("t_next");
        waitUntil(host, () -> queued(1001) == 1);
    }

    private static long queued(long melodyId) {
        // Counts every queued melody with the id, so a duplicate makes the count 2 and the wait
        // fails.
        return KSApplication.Companion.getPlayerManager().getQueueMelodies().stream()
                .filter(melody -> melody.getMelodyMarketplaceId() == melodyId).count();
    }
}
