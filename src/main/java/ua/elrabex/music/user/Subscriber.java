/*
 * Holds a subscriber's status and builds it from server JSON. JsonParser reads the status as a
 * Double, truncates it to an int and maps codes 0 to 4 onto statuses; the Builder then creates the
 * object. setStatus can change the status afterwards.
 */
package ua.elrabex.music.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.SubscriberListJson;

public class Subscriber {
	private Status mStatus;
	
	/**
	 * The SerializedName values give the JSON names Gson reads and writes; the last four constants
	 * have none and are never returned by parseSubscriptionStatus.
	 */
	public enum Status {
		@SerializedName("SUBSCRIBED")
		SUBSCRIBED, 
		@SerializedName("UNSUBSCRIBED")
		UNSUBSCRIBED, 
		@SerializedName("BLOCKED")
		BLOCKED,
		@SerializedName("INDEFINED")
		INDEFINED,
		@SerializedName("NOT_FOUND")
		NOT_FOUND,
		@SerializedName("USER_ALREADY_SUBSCRIBED_MUZCLUB2")
		USER_ALREADY_SUBSCRIBED_MUZCLUB2,
		/*
		 *  Frontend only statuses
		 */
		UNPAID,
		SUBSCRIBE_QUEUED,
		UNSUBSCRIBE_QUEUED,
		UNBLOCK_QUEUED;
	}
	
	private Subscriber(Builder builder) {
		mStatus = builder.mStatus;
	} 
	
	public Status getStatus() {
		return mStatus;
	}
	
	public void setStatus(Status status) {
		mStatus = status;
	}
	
	public static class Builder {
		private Status mStatus;
		
		public Builder(){
		}
		
		public Builder setStatus(Status status) {
			mStatus = status;
			return this;
		}
		
		public Subscriber build() {
			return new Subscriber(this);
		}
	}
	
	public static class JsonParser {
		private static final int MALE_SEX = 1;
		private static final int SMS_NOTIF_ENABLED = 1;
		
		public static List<Subscriber> parseSubscriberList(SubscriberListJson data) {
			// data.objects must not be null; the list is sized to it and keeps its order.
			List<Subscriber> res = new ArrayList<Subscriber>(data.objects.length);
			for (SubscriberListJson.SubscriberJson sbJson : data.objects) {
				res.add(parseSubscriber(sbJson));
			}
			return res;
		}
		
		public static Subscriber parseSubscriber(SubscriberListJson.SubscriberJson data) {
			Builder bldr = new Builder();
			// A missing status becomes INDEFINED, the same result as an explicit code 3.
			if (data.status == null) {
				bldr.setStatus(Status.INDEFINED);
			} else {
				// The value must be a Double or the cast throws; for example 1.0 becomes 1, which
				// is SUBSCRIBED, and 2.7 becomes 2, which is BLOCKED.
				double status = (Double) data.status;
				bldr.setStatus(parseSubscriptionStatus((int)status));	
			}
			return bldr.build();
		}
		
		public static Status parseSubscriptionStatus(int status) {
			Status result;
			switch (status) {
				case 0: 
					result = Status.UNSUBSCRIBED;
					break;
				case 1:
					result = Status.SUBSCRIBED;
					break;
				case 2:
					result = Status.BLOCKED;
					break;
				case 3:
					result = Status.INDEFINED;
					break;
				case 4:
					result = Status.NOT_FOUND;
					break;
				// Codes outside 0 to 4 give null, so a parsed subscriber can have a null status,
				// although a missing status never does.
				default:
					result = null;
					break;
			}
			return result;
		}
	}
}
