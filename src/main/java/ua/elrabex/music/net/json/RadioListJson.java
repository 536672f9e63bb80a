/*
 * One page of radio entries with an id, a cover, names in three languages and a favorite flag;
 * active is kept as a string.
 */
package ua.elrabex.music.net.json;

public class RadioListJson extends PaggingAwareObjectJson {
    public RadioJson[] objects;

    public static class RadioJson {
        public int _position;
		public int id;
        public String active;
        public String cover_url;

        public String name_ru;
        public String name_en;
        public String name_ua;
        public boolean isFavorite;
    }
}
