/*
 * States the subscription-state endpoint reports, matched by Gson to the same upper-case names;
 * McTypedRequest parses them through Parser.parseSubscriber.
 */
package ua.elrabex.music.net;

import com.google.gson.annotations.SerializedName;

public enum SubscriptionState {
    @SerializedName("SUBSCRIBED")
    SUBSCRIBED,
    @SerializedName("UNSUBSCRIBED")
    UNSUBSCRIBED,
    @SerializedName("BLOCKED")
    BLOCKED,
    @SerializedName("INDEFINED")
    INDEFINED,
    @SerializedName("NOT_FOUND")
    NOT_FOUND
}
