/*
 * Plain data holder for one page of artist entries, with page counters from PaggingAwareObjectJson
 * and a sort_letter on each entry.
 */
package ua.elrabex.music.net.json;

public class ArtistListJson extends PaggingAwareObjectJson {
    public ArtistJson[] objects;

    public static class ArtistJson {
        public int _position;
        public int id;
        public String name;
        public String cover_url;
        public String sort_letter;
        public boolean isFavorite;
        public boolean promo;

        public String url;
    }
}
