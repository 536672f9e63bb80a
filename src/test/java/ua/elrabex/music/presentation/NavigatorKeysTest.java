/*
 * For each listed activity, builds an instance with Robolectric and hands its navigator one
 * Cicerone Forward command per screen key. It then reads the intent that the shadow activity
 * recorded as started. This checks each navigator's mapping from key strings to activity classes
 * directly, without a presenter or router. Keys are passed exactly as written: upper-case names
 * such as ACCESS, and lower camel ones such as downloadedTracks and rating.
 */
package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ua.elrabex.music.presentation.ui.access.AccessActivity;
import ua.elrabex.music.presentation.ui.artist.ArtistActivity;
import ua.elrabex.music.presentation.ui.artists.AllSearchedArtistsActivity;
import ua.elrabex.music.presentation.ui.artists.ArtistsActivity;
import ua.elrabex.music.presentation.ui.auth.AuthActivity;
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity;
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteAlbumsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteArtistsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteCompilationsActivity;
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoritePlaylistsActivity;
import ua.elrabex.music.presentation.ui.info.InfoActivity;
import ua.elrabex.music.presentation.ui.melody.AllSearchedAlbumsActivity;
import ua.elrabex.music.presentation.ui.melody.AllSearchedCompilationsActivity;
import ua.elrabex.music.presentation.ui.player.PlayerActivity;
import ua.elrabex.music.presentation.ui.rating.RatingActivity;
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity;

/** Each activity's navigator opens the screens its presenters navigate to (AbsPresenter's shared routes among them). */
@RunWith(RobolectricTestRunner.class)
public class NavigatorKeysTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Test
    public void everyKeyAPresenterNavigatesToOpensItsScreen() {
        // Each call names the host activity, then pairs of key and target class;
        // FavoritePlaylistsActivity takes three pairs.
        opens(PlayerActivity.class, "ARTIST", ArtistActivity.class, "INFO", InfoActivity.class);
        opens(ArtistsActivity.class, "ACCESS", AccessActivity.class, "INFO", InfoActivity.class);
        opens(AllSearchedArtistsActivity.class, "AUTH", AuthActivity.class, "CHOOSE_PLAYLIST", ChoosePlaylistActivity.class);
        opens(AllSearchedAlbumsActivity.class, "ARTIST", ArtistActivity.class);
        opens(AllSearchedCompilationsActivity.class, "ARTIST", ArtistActivity.class, "CHOOSE_PLAYLIST", ChoosePlaylistActivity.class);
        opens(ChoosePlaylistActivity.class, "ACCESS", AccessActivity.class, "downloadedTracks", SavedTracksActivity.class);
        opens(FavoriteAlbumsActivity.class, "ACCESS", AccessActivity.class, "rating", RatingActivity.class);
        opens(FavoriteArtistsActivity.class, "ACCESS", AccessActivity.class, "rating", RatingActivity.class);
        opens(FavoriteCompilationsActivity.class, "ACCESS", AccessActivity.class, "rating", RatingActivity.class);
        opens(FavoritePlaylistsActivity.class, "ACCESS", AccessActivity.class, "rating", RatingActivity.class,
                "CHOOSE_PLAYLIST", ChoosePlaylistActivity.class);
        opens(SavedTracksActivity.class, "ACCESS", AccessActivity.class, "AUTH", AuthActivity.class);
    }

    /** Pairs of key and target: the activity's navigator, given the key as the router passes it, starts the target. */
    private static void opens(Class<? extends BaseMvpActivity> host, Object... keysAndTargets) {
        // get() returns the activity without calling onCreate, so each navigator must work on an
        // activity that was never created.
        BaseMvpActivity activity = Robolectric.buildActivity(host).get();
        // Steps two at a time, so the varargs must hold an even count: a key string followed by
        // its target Class.
        for (int i = 0; i < keysAndTargets.length; i += 2) {
            String key = (String) keysAndTargets[i];
            Bundle data = new Bundle();
            // Each key gets a new Bundle whose only entry is requestCode 1, passed as the Forward
            // data.
            data.putInt("requestCode", 1);
            activity.navigator().applyCommands(new Command[] {new Forward(key, data)});
            // getNextStartedActivity removes the intent it returns, so each key sees only the
            // start caused by its own command. A null result means nothing started, and the
            // assertion names the host and key.
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertNotNull(host.getSimpleName() + " " + key, started);
            // Class names are compared because the intent's component carries a class name, not a
            // Class.
            assertEquals(host.getSimpleName() + " " + key, ((Class<?>) keysAndTargets[i + 1]).getName(), started.getComponent().getClassName());
        }
    }
}
