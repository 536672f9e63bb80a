/*
 * Parses a JSON array of melody-marketplace entries into MelodyMarketplace objects and maps them
 * into a TrackListJson with Mapper. Parser also splits comma-separated integer lists. The
 * favourite flag on each mapped track comes from the FavoriteManager singleton, so its state is
 * set before mapping.
 */
package ua.elrabex.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.player.MelodyMarketplace;

/** MusicClub: the melody list McServerApi reads, parsed and mapped into the player's track models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapperTest {

    /**
     * Two entries sharing marketplace 11: melody 17 with artist 3 and album 9, and melody 18 with
     * artist 4 and album 10.
     */
    private static final String MELODIES = "[{\"idMelodyMarketplace\":501,\"idMelody\":17,\"idMarketplace\":11,"
            + "\"melody\":{\"id\":17,\"title\":\"First Light\",\"primaryArtist\":{\"id\":3,\"title\":\"The Hills\"},"
            + "\"album\":{\"id\":9,\"title\":\"Morning\"}}},"
            + "{\"idMelodyMarketplace\":502,\"idMelody\":18,\"idMarketplace\":11,"
            + "\"melody\":{\"id\":18,\"title\":\"Second\",\"primaryArtist\":{\"id\":4,\"title\":\"Rivers\"},"
            + "\"album\":{\"id\":10,\"title\":\"Noon\"}}}]";

    @Test
    public void melodiesBecomeTracksWithTheirAlbumArtistAndFavourite() {
        List<MelodyMarketplace> melodies = Parser.parseList(MELODIES, MelodyMarketplace.class);
        // Track 18 is marked favourite before mapping, so only the second mapped track gets
        // isFavorite.
        FavoriteManager.getInstance().putTrack(18);
        TrackListJson tracks = Mapper.mapMelodyMarketPlace(melodies);
        assertEquals(2, tracks.objects.length);
        TrackListJson.TrackJson first = tracks.objects[0];
        // The mapped id comes from the melody id (17), and idMmmp comes from idMelodyMarketplace
        // (501).
        assertEquals(17, first.id);
        assertEquals(501, first.idMmmp);
        assertEquals("First Light", first.name);
        assertEquals("Morning", first.albums[0].name);
        // The artist id and name come from the melody's primaryArtist, and the album name from its
        // album title.
        assertEquals(3, first.artists[0].id);
        assertEquals("The Hills", first.artists[0].name);
        assertFalse(first.isFavorite);
        assertTrue(tracks.objects[1].isFavorite);
    }

    @Test
    public void integerListsSplitOnCommas() {
        // The non-number "x" is dropped, so "[3,5,x]" yields 3 and 5, and an empty string yields
        // an empty list.
        assertEquals(List.of(3, 5), Parser.parseIntegers("[3,5,x]"));
        assertEquals(List.of(), Parser.parseIntegers(""));
    }
}
