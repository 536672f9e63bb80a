/*
 * Covers a signed-in user's playlists: creating them through the playlist chooser, opening them,
 * playing, renaming, removing a track and deleting them. The static helpers are also used by
 * FavouritesTest. signedIn marks alice paid on the stub server and signs her in. chooser builds
 * the Intent the presenters use, and choose drives the open chooser and returns the result code it
 * finished with. menu opens an activity's options menu directly through its miMore item. The
 * expected result codes differ by what was added: 10 for a track id, 11 for an album, 12 for an
 * artist, 20 for favourites and 14 from inside a playlist.
 */
package ua.elrabex.music.presentation.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import ua.elrabex.music.R;
import ua.elrabex.music.domain.global.SubscribeInteractor;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.player.PlayerProcess;
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoritePlaylistsActivity;
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity;

/** Playlists of a signed-in user: create (empty and taken names), add through the chooser, open, play, rename, remove a track, delete. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Before
    public void reset() {
        stubserver.StubServer.reset();
    }

    /**
     * The user must be marked paid before signing in so later likes and playlist edits are
     * accepted; the sign-in result is asserted RESULT_OK before the host is returned.
     */
    static Host signedIn() throws Exception {
        stubserver.StubServer.data().setPaid("alice", true);
        Host host = new Host();
        assertEquals(Activity.RESULT_OK, SignIn.as(host, "alice"));
        return host;
    }

    /** The chooser as the presenters open it: the content key and request code 49. */
    static Intent chooser(String key, long id) {
        // The favorite key carries an empty string instead of an id; every other key carries the
        // long id, so chooser("favorite", 0) ignores its 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePlaylistActivity.class);
        if (key.equals("favorite")) intent.putExtra(key, "");
        else intent.putExtra(key, id);
        intent.putExtra("requestCode", 49);
        return intent;
    }

    /** In the open chooser picks a playlist, or "+name" creates one; waits for the chooser to close and returns its result code. */
    static int choose(Host host, String playlist) {
        // Captured before any click so the same activity can be checked for finishing after it
        // closes.
        ChoosePlaylistActivity chooser = (ChoosePlaylistActivity) host.top();
        // The add-playlist row's text is awaited first, so the list is loaded before either branch
        // clicks.
        assertTrue(host.screen(), host.waitForText("list_item_add_playlist_empty", 5000));
        if (playlist.startsWith("+")) {
            host.click("list_item_add_playlist_empty");
            // For "+Mix" this types Mix into the name field of the create dialog.
            host.type("name", playlist.substring(1));
            host.click("OK");
        } else {
            assertTrue(host.screen(), host.waitForText(playlist, 5000));
            host.click(playlist);
        }
        // Waits up to 5 seconds for the chooser to finish, then reads the result code it set
        // through the Robolectric shadow.
        for (int i = 0; i < 100 && !chooser.isFinishing(); i++) host.waitFor(50);
        assertTrue(host.screen(), chooser.isFinishing());
        return Shadows.shadowOf(chooser).getResultCode();
    }

    static int choose(Host host, Intent intent, String playlist) {
        host.launch(ChoosePlaylistActivity.class, intent);
        return choose(host, playlist);
    }

    static boolean playing(String title) {
        // Reads the player's current track from the application companion; playing is false when
        // no track is loaded.
        ua.elrabex.music.domain.global.models.Melody track = ua.elrabex.music.KSApplication.Companion.getPlayerManager().getCurrentTrack();
        return track != null && title.equals(track.getTitle());
    }

    public static void menu(Host host, Activity activity) {
        // Selects the miMore item on the activity directly instead of tapping the toolbar, then
        // lets the host settle so the menu it opens is showing.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.miMore));
        host.settle();
    }

    @Test
    public void createAPlaylistWithATrackThenEmptyAndTakenNamesGetTheirMessages() throws Exception {
        Host host = signedIn();
        // Creating Mix from the chooser for track 1001 finishes with code 10, and the new playlist
        // then lists "1 track".
        assertEquals(10, choose(host, chooser("id", 1001), "+Mix"));

        host.launch(FavoritePlaylistsActivity.class);
        assertTrue(host.screen(), host.waitForText("Mix", 5000));
        assertTrue(host.screen(), host.waitForText("1 track", 5000));
        host.click("fab");
        // A name of spaces only is refused with "Enter a name".
        host.type("name", "  ");
        host.click("OK");
        assertTrue(host.screen(), host.waitForText("Enter a name", 3000));
        host.click("fab");
        // "mix" clashes with the existing "Mix", so the taken-name check ignores letter case.
        host.type("name", "mix");
        host.click("OK");
        assertTrue(host.screen(), host.waitForText("A playlist with this name already exists", 5000));
        host.click("OK");

        host.click("fab");
        host.type("name", "Empty");
        host.click("OK");
        assertTrue(host.screen(), host.waitForText("Empty", 5000));
        host.click("Empty");
        PlaylistActivity empty = (PlaylistActivity) host.top();
        // A freshly created playlist opens on its empty view; deleting it finishes the screen with
        // RESULT_PLAYLIST_DELETED.
        assertTrue(host.screen(), host.waitForText("empty_screen", 5000));
        menu(host, empty);
        host.click("delete_playlist_item");
        for (int i = 0; i < 100 && !empty.isFinishing(); i++) host.waitFor(50);
        assertEquals(PlaylistActivity.RESULT_PLAYLIST_DELETED, Shadows.shadowOf(empty).getResultCode());
    }

    @Test
    public void albumArtistLikedAndAnotherPlaylistsTracksGoIntoAPlaylistThroughTheChooser() throws Exception {
        Host host = signedIn();
        // The first chooser call creates Mix from album 301; the later calls add artist 401 and
        // the liked tracks to that same Mix by name.
        assertEquals(11, choose(host, chooser("album", 301), "+Mix"));
        assertEquals(12, choose(host, chooser("artist", 401), "Mix"));
        // The like of track 1005 gives the favorite chooser something to add; the error returned
        // by await is not checked here.
        FavouritesTest.await(host, new SubscribeInteractor().addTrackToMedia(1005));
        assertEquals(20, choose(host, chooser("favorite", 0), "Mix"));

        host.launch(FavoritePlaylistsActivity.class);
        assertTrue(host.screen(), host.waitForText("Mix", 5000));
        host.click("Mix");
        PlaylistActivity playlist = (PlaylistActivity) host.top();
        assertTrue(host.screen(), host.waitForText("Blue Kettle", 5000));
        // The subtitle text of Mix is saved so the copy made from it can be checked to show the
        // same text.
        String count = ((android.widget.TextView) host.find("subtitle")).getText().toString();
        menu(host, playlist);
        host.click("add_track_to_playlist_text_view");
        // Adding from inside a playlist through the chooser finishes with code 14 and creates
        // Copy.
        assertEquals(14, choose(host, "+Copy"));
        assertTrue(host.screen(), host.waitForText("Tracks added to the playlist", 3000));

        host.back();
        host.launch(FavoritePlaylistsActivity.class);
        assertTrue(host.screen(), host.waitForText("Copy", 5000));
        host.click("Copy");
        PlaylistActivity copy = (PlaylistActivity) host.top();
        assertTrue(host.screen(), host.waitForText(count, 5000));
        menu(host, copy);
        host.click("t_change");
        host.type("name", " ");
        // After t_change, selecting miMore again submits the typed name, as the messages that
        // follow each call show.
        menu(host, copy);
        assertTrue(host.screen(), host.waitForText("Enter a name", 3000));
        // "MIX" clashes with the existing Mix regardless of case.
        host.type("name", "MIX");
        menu(host, copy);
        assertTrue(host.screen(), host.waitForText("A playlist with this name already exists", 5000));
    }

    @Test
    public void openPlayRemoveATrackLikeAllRenameAndDelete() throws Exception {
        Host host = signedIn();
        // Mix is filled from album 301 only, and its subtitle is recorded before one track is
        // removed.
        assertEquals(11, choose(host, chooser("album", 301), "+Mix"));
        host.launch(FavoritePlaylistsActivity.class);
        assertTrue(host.screen(), host.waitForText("Mix", 5000));
        host.click("Mix");
        PlaylistActivity playlist = (PlaylistActivity) host.top();
        assertTrue(host.screen(), host.waitForText("Morning Window", 5000));
        String before = ((android.widget.TextView) host.find("subtitle")).getText().toString();

        host.click("Morning Window");
        for (int i = 0; i < 100 && !playing("Morning Window"); i++) host.waitFor(50);
        assertTrue(host.screen(), playing("Morning Window"));

        host.click("more");
        host.click("t__delete");
        // After removing one track the subtitle must read "3 tracks" and differ from the text
        // recorded before.
        assertTrue(host.screen(), host.waitForText("3 tracks", 5000) && !before.equals("3 tracks"));

        menu(host, playlist);
        host.click("add_track_to_favorite_text_view");
        // the server's likes, not the snackbar, which a busy host may idle past
        for (int i = 0; i < 100 && stubserver.StubServer.data().subscriber("alice").likes.size() < 3; i++) host.waitFor(50);
        assertEquals(host.screen(), 3, stubserver.StubServer.data().subscriber("alice").likes.size());

        menu(host, playlist);
        host.click("t_change");
        host.type("name", "Evening");
        menu(host, playlist);
        // Waits for the rename field's parent view to go away before reading the title.
        for (int i = 0; i < 100 && host.find("name_parent") != null; i++) host.waitFor(50);
        assertEquals(host.screen(), "Evening", ((android.widget.TextView) host.find("title")).getText().toString());

        menu(host, playlist);
        host.click("t_delete");
        for (int i = 0; i < 100 && !playlist.isFinishing(); i++) host.waitFor(50);
        assertEquals(PlaylistActivity.RESULT_PLAYLIST_DELETED, Shadows.shadowOf(playlist).getResultCode());
        // The delete also returns the user to the favourite playlists screen, which is now empty.
        assertTrue(host.screen(), host.waitForText("muslib_empty", 5000));
        PlayerProcess.end(host);
    }
}
