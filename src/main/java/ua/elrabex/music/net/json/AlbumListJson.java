/*
 * Plain data holder for one page of album entries, with the paging counters inherited from
 * PaggingAwareObjectJson.
 */
package ua.elrabex.music.net.json;

public class AlbumListJson extends PaggingAwareObjectJson {
    public AlbumJson[] objects;

    public static class AlbumJson {
        public String name;
        public int _position;
        public String cover_url;
        public boolean isFavorite;
        public int id;
		public int year;
		public String url;
        public boolean promo;
    }
}
