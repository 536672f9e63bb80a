/*
 * One page of genres, each with an id, a cover_url, a url and names in Russian, English and
 * Ukrainian.
 */
package ua.elrabex.music.net.json;

public class GenreListJson extends PaggingAwareObjectJson {
    public GenreJson[] objects;

    public static class GenreJson {
        public int _position;
		public int id;
        public String cover_url;
        public String name_ru;
        public String name_en;
        public String name_ua;

        public String url;
    }
}
