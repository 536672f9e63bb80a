/*
 * Plain data holder for one page of compilations, with Russian and Ukrainian name and description
 * variants for each entry.
 */
package ua.elrabex.music.net.json;

public class CompilationListJson extends PaggingAwareObjectJson {
    public CompilationJson[] objects;

    public static class CompilationJson {
        public int _position;
        public String name_ru;
        public String name_ua;
        public String cover_url;
        public String desc_ru;
        public String desc_ua;
		public int id;
        public String url;
        /**
         * active and isFavorite are held as strings here, while album and artist entries hold
         * isFavorite as a boolean.
         */
        public String active;
        public String isFavorite;
        public String date;
        public int order;
    }
}
