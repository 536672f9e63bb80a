/*
 * Base class for the paged list holders, whose paging block gives the total and current page
 * numbers.
 */
package ua.elrabex.music.net.json;

public class PaggingAwareObjectJson {
    public PaggingJson paging;

    public static class PaggingJson {
        public int total_pages;
        public int current_page;
    }
}
