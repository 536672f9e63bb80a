/*
 * List of subscriber entries whose status is typed only as Object, so its JSON shape is not fixed
 * here.
 */
package ua.elrabex.music.net.json;

public class SubscriberListJson {
    public SubscriberJson[] objects;

    public static class SubscriberJson {
        public Object status;
    }
}
