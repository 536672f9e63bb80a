package ua.elrabex.music.net;

public interface Constatns {

	/**
	 * Description of constant variables used across the all application
	 */
	public interface CONST {
		/**
		 * How many items per page should be load. One page - for lists
		 */
		public int ITEMS_PER_PAGE            = 20;
		/**
		 * How many elements will be loaded for new and top hits lists
		 */
		public int NUM_OF_ITEMS_IN_TOP_AND_NEW = 60;

		/**
		 * How many elements will be loaded for new and top hits lists on the home screen
		 */
		public int NUM_OF_ITEMS_IN_TOP_AND_NEW_HOME = 20;
	}

	public interface Url {
		public static final String CONTENT_API = "http://content.example";
		public static final String SERVER_BASE_URL = "http://backend.example/api/";
		public static final String KAS_REDIRECT_SERVICE = "http://backend.example";
		public static final String KAS_LOGOUT_SERVICE = "https://account.example/cas/logout";
		public static final String STREAMING_API = "http://backend.example/";
	}

	public interface TagGroup {
		public static final int COMPILATIONS_TAG_GROUP_ID = 53;
		public static final int LANGUAGE_UA_ID = 8;
		public static final int RADIO_TAG_GROUP_ID = 54;
		public static final int GENRES_TAG_GROUP_ID = 55;
	}


}
