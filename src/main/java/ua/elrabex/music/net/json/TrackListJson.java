/*
 * One page of tracks, in which each TrackJson reuses the album and artist entry types from the
 * other list holders and nests rating and playlist link records.
 */
package ua.elrabex.music.net.json;

public class TrackListJson extends PaggingAwareObjectJson {
    public TrackJson[] objects;

    /**
     * Links one user's rating to a track through track_id and user_id.
     */
    public static class TrackRatingJson {
        public int id;
        public int track_id;
        public int user_id;
        public int rating;
    }

    /**
     * Links a track to a user playlist through user_playlist_id.
     */
    public static class TrackPlaylistsJson {
        public int id;
        public int track_id;
        public int user_playlist_id;
    }

    public static class TrackJson {

        public String name;
        public AlbumListJson.AlbumJson[] albums;
        public ArtistListJson.ArtistJson[] artists;

        public boolean free;

        public boolean isFavorite;
        public boolean promo;

        public int id;
        public int idMmmp;
        public int duration;
        public int _position;
        public int ut_download_status;

        public TrackRatingJson[] trackRatings;
        public TrackPlaylistsJson[] userPlaylistTracks;
        public String date;

    }
}
