/*
 * List of user records, each of which may embed a subscriber entry whose status has no fixed type.
 */
package ua.elrabex.music.net.json;

public class UserListJson {
    public UserJson[] objects;

    public static class UserJson {
        public int id;
        public String name;
        public String email;
        public int birth_year;
        public int is_sms_active;
        public String surname;
        public int sex;
        public SubscriberListJson.SubscriberJson subscriber;

    }
}
