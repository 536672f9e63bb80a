/*
 * Shared table and column names, used by the ORMLite entity annotations and by the raw upgrade SQL
 * in DbHelper. These strings are the on-disk schema: changing one renames nothing in existing
 * databases and leaves the old column unread.
 */
package ua.elrabex.music.db;

public interface DbPreferences {
    String USER_PROFILE_TABLE_NAME = "user_profile";
    String USER_ID_FN = "id";
    String USER_HASH = "hash";
    String USER_FIRST_NAME_FN = "first_name";
    String USER_LAST_NAME_FN = "last_name";
    String USER_EMAIL_FN = "email";
    String USER_SMS_NOTIF_FN = "sms_notif";
    String USER_SEX_FN = "sex";
    String USER_BIRTH_YEAR_FN = "birth_year";
    String USER_SUBSCR_STATUS_FN = "subcsr_status";

    String SUBSCRIBER_PROFILE_TABLE_NAME = "subscriber_profile";

    String TRACK_TABLE_NAME = "track";
    String TRACK_NAME_FN = "name";
    String TRACK_ALBUM_NAME_FN = "album";
    String TRACK_FAVORITE_FN = "favorite_flag";
    String TRACK_CATEGORY_FN = "category";
    String TRACK_ARTIST_NAME_FN = "artist";
    String TRACK_USER_ID_FN = "user_id";
    String TRACK_ID_FN = "track_id";
    String TRACK_USER_RATING_FN = "rating";
    String TRACK_POSITION_FN = "position";
    String TRACK_COVER_URL_FN = "cover_url";
    /**
     * This column is added by DbHelper.onUpgrade for databases older than version 3.
     */
    String TRACK_FREE_FN = "free_flag";
}
