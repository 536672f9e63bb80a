/*
 * One page of feedback categories, each with an id and names in three languages.
 */
package ua.elrabex.music.net.json;

public class FeedbackCategoryListJson extends PaggingAwareObjectJson {
	public FeedbackCategoryJson[] objects;

	public static class FeedbackCategoryJson {
		public int _position;
		public int id;
		public String name_ru;
		public String name_en;
		public String name_ua;
	}
}
