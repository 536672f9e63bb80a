/*
 * Plain data holder for one page of banners, each with text, link, background color, image and a
 * nested BannerInfoJson.
 */
package ua.elrabex.music.net.json;

public class BannerListJson extends PaggingAwareObjectJson {
    public BannerJson[] objects;

    public static class BannerJson {

        public int _position;
        public String text;
        public String link;
        public String bgcolor;
        public String image;
        public boolean newTab;

        public BannerInfoJson info;
    }

    /**
     * Nested banner details: height and width, plus the mime and types string arrays.
     */
    public static class BannerInfoJson {
        public int height;
        public int width;
        public String[] mime;
        public String[] types;
    }
}
