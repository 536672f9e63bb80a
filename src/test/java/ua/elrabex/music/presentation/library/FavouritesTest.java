/*
 * Drives a user through likes and favourites against a stub server and checks what the favourite
 * screens show. Likes are added through SubscribeInteractor and run by await, which holds the test
 * on the host until the Completable ends. The favourite screens are then launched and checked by
 * visible text and view ids. The server is started once per class and reset before every test, so
 * each test begins with no likes. PlaylistsTest supplies the signed-in host, the options-menu
 * helper and the chooser helper, and myLibrary is shared by two tests to reach the library tab
 * from home.
 */
package ua.elrabex.music.presentation.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.reactivex.Completable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

import ua.elrabex.music.domain.global.SubscribeInteractor;
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException;
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.WebLogin;
import ua.elrabex.music.player.PlayerProcess;
import ua.elrabex.music.presentation.ui.auth.AuthActivity;
import ua.elrabex.music.presentation.ui.helper_screen.PersonalPlaylistHelperActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity;
import ua.elrabex.music.presentation.ui.rating.RatingActivity;
import ua.elrabex.music.presentation.ui.tutorial.FirstEnterActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteAlbumsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteArtistsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteCompilationsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoritePlaylistsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteTracksActivity;

/** Likes and favourites of a signed-in user, added through the app's interactor as its presenters do, seen and removed on the favourite screens. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Starts the stub server once for the class; reset then clears its data before each test.
     */
    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /**
     * Wiping server data before every test keeps likes and playlists from one test out of the
     * next, so counts such as "1 track" stay exact.
     */
    @Before
    public void reset() {
        stubserver.StubServer.reset();
    }

    /** Runs the completable as a presenter would and waits for its end; returns its error or null. */
    static Throwable await(Host host, Completable completable) {
        // Holds the marker "done" on completion or the Throwable on error; null means the
        // Completable has not ended yet.
        AtomicReference<Object> end = new AtomicReference<>();
        completable.subscribe(() -> end.set("done"), end::set);
        // Polls at most 200 times of 25 ms, about 5 seconds, and stops as soon as either callback
        // has fired; a Completable that ends synchronously skips the loop.
        for (int i = 0; i < 200 && end.get() == null; i++) host.waitFor(25);
        // Fails the test when neither callback fired in time, so a null return can only mean
        // success and never a timeout.
        assertTrue("no answer", end.get() != null);
        return end.get() instanceof Throwable ? (Throwable) end.get() : null;
    }

    @Test
    public void likedTracksShowInFavouriteTracksOneIsUnlikedAndDeleteAllEmptiesThem() throws Exception {
        // Signs in as a paid user, so the adds below are expected to succeed with a null error.
        Host host = PlaylistsTest.signedIn();
        SubscribeInteractor interactor = new SubscribeInteractor();
        assertEquals(null, await(host, interactor.addTrackToMedia(1001)));
        assertEquals(null, await(host, interactor.addTrackToMedia(1005)));

        // The activity is kept so its options menu can be opened later through PlaylistsTest.menu.
        FavoriteTracksActivity tracks = host.launch(FavoriteTracksActivity.class);
        assertTrue(host.screen(), host.waitForText("Morning Window", 5000));
        assertTrue(host.screen(), host.waitForText("Blue Kettle", 5000));
        // Waits up to 5 seconds (100 × 50 ms) while a view with id t_lib_progress is still found,
        // so the click on t_lib comes after it is gone.
        host.click("more");
        for (int i = 0; i < 100 && host.find("t_lib_progress") != null; i++) host.waitFor(50);
        host.click("t_lib");
        // the list loads again without the track
        for (int i = 0; i < 100 && (host.find("Blue Kettle") != null || host.find("Morning Window") == null); i++) host.waitFor(50);
        // Exactly one of the two liked tracks must remain after the unlike.
        assertTrue(host.screen(), host.find("Blue Kettle") == null && host.find("Morning Window") != null);
        PlaylistsTest.menu(host, tracks);
        host.click("add_to_playlis_item");
        // The "+" prefix makes choose create a playlist named Liked; 20 is the same result code
        // PlaylistsTest expects when the chooser is opened with the favorite key.
        assertEquals(20, PlaylistsTest.choose(host, "+Liked"));
        // the chooser's result comes back: the rating screen, while a review is still wanted
        for (int i = 0; i < 100 && !(host.top() instanceof RatingActivity); i++) host.waitFor(50);
        assertEquals(RatingActivity.class, host.top().getClass());
        host.back();
        PlaylistsTest.menu(host, tracks);
        host.click("delete_all_tracks_item");
        // Deleting all liked tracks must leave the empty-library view, found by its id text.
        assertTrue(host.screen(), host.waitForText("muslib_empty", 5000));
    }

    /** My library as a user reaches it: home past the welcome slides, then its tab. */
    static void myLibrary(Host host) {
        // The loop does not assert, so btn_skip is clicked even if FirstEnterActivity never became
        // the top screen within 5 seconds.
        host.launch(HomeActivity.class);
        for (int i = 0; i < 100 && !(host.top() instanceof FirstEnterActivity); i++) host.waitFor(50);
        host.click("btn_skip");
        host.click("close_button");
        host.click("menu_my_library");
    }

    @Test
    public void myLibraryShowsTheLikedCountThenThePersonalPlaylistHelperOpensThePlaylist() throws Exception {
        Host host = PlaylistsTest.signedIn();
        // One liked track is added before home opens, so the library header is expected to read "1
        // track".
        assertEquals(null, await(host, new SubscribeInteractor().addTrackToMedia(1001)));
        myLibrary(host);
        // With a like present, the personal playlist helper is expected to come up on its own
        // after the library tab opens.
        for (int i = 0; i < 100 && !(host.top() instanceof PersonalPlaylistHelperActivity); i++) host.waitFor(50);
        assertTrue(host.screen(), host.top() instanceof PersonalPlaylistHelperActivity);
        host.click("listen_playlist_button");
        assertTrue(host.screen(), host.top() instanceof PlaylistActivity);
        assertTrue(host.screen(), host.waitForText("Playlist of the day", 5000));
        host.back();
        assertTrue(host.screen(), host.top() instanceof HomeActivity);
        // Returning from the playlist must land on home, where the count reflects the single like
        // added above.
        assertTrue(host.screen(), host.waitForText("1 track", 5000));
        host.click("tracks_block");
        assertTrue(host.screen(), host.top() instanceof FavoriteTracksActivity);
        assertTrue(host.screen(), host.waitForText("Morning Window", 5000));
        host.back();
        assertTrue(host.screen(), host.waitForText("playlists", 5000));
        host.click("playlists");
        assertTrue(host.screen(), host.top() instanceof FavoritePlaylistsActivity);
        PlayerProcess.end(host);
    }

    @Test
    public void aUserNotSignedInGetsTheSignInPromptAndAnUnpaidOneCannotLike() throws Exception {
        // A host with no sign-in, so the first add must fail with NotAuthorizedException.
        Host host = new Host();
        assertTrue(await(host, new SubscribeInteractor().addTrackToMedia(1001)) instanceof NotAuthorizedException);
        myLibrary(host);
        assertTrue(host.screen(), host.waitForText("un_auth_layout", 5000));
        host.click("auth");
        for (int i = 0; i < 100 && !(host.top() instanceof AuthActivity); i++) host.waitFor(50);
        assertTrue(host.screen(), host.top() instanceof AuthActivity);

        Activity auth = host.top();
        android.webkit.WebView page = (android.webkit.WebView) host.find("web_view");
        // Waits until the WebView has loaded a URL before submitting, so the login form exists
        // when WebLogin fills it in.
        for (int i = 0; i < 100 && Shadows.shadowOf(page).getLastLoadedUrl() == null; i++) host.waitFor(50);
        WebLogin.submit(host, "bob");
        // Waits for the auth screen to finish, which marks the end of the sign-in.
        for (int i = 0; i < 100 && !auth.isFinishing(); i++) host.waitFor(50);
        // bob is signed in but, unlike alice in PlaylistsTest.signedIn, never marked paid on the
        // server, so liking now fails with UserNotSubscribedException.
        assertTrue(await(host, new SubscribeInteractor().addTrackToMedia(1001)) instanceof UserNotSubscribedException);
    }

    @Test
    public void favouriteAlbumArtistAndCompilationShowAndAreRemoved() throws Exception {
        Host host = PlaylistsTest.signedIn();
        SubscribeInteractor interactor = new SubscribeInteractor();
        // Album 301, artist 401 and compilation 201 are each added before any screen opens, so
        // each favourite screen has exactly one entry to show and then remove.
        assertEquals(null, await(host, interactor.addAlbumToMedia(301)));
        assertEquals(null, await(host, interactor.addArtistToMedia(401)));
        assertEquals(null, await(host, interactor.addCompilationToMedia(201)));

        host.launch(FavoriteAlbumsActivity.class);
        assertTrue(host.screen(), host.waitForText("First Light", 5000));
        // Tapping the favourite icon removes the only entry, so the screen must switch to its
        // empty view.
        host.click("favorite_icon_layout");
        assertTrue(host.screen(), host.waitForText("muslib_empty", 5000));

        host.launch(FavoriteArtistsActivity.class);
        assertTrue(host.screen(), host.waitForText("Amber Lane", 5000));
        host.click("favorite_icon_layout");
        assertTrue(host.screen(), host.waitForText("muslib_empty", 5000));

        host.launch(FavoriteCompilationsActivity.class);
        assertTrue(host.screen(), host.waitForText("Road Trip", 5000));
        host.click("favorite_icon_layout");
        assertTrue(host.screen(), host.waitForText("muslib_empty", 5000));
    }
}
