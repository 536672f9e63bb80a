/*
 * The app's user model, built through its Builder from database rows or from a server user list by
 * JsonParser. After construction only the language and the subscriber can change. getId derives
 * identity from the hash, not from the stored id.
 */
package ua.elrabex.music.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.UserListJson;

public class User {
	/**
	 * The constructor never sets this field, so each built User starts with a null language until
	 * setLanguage is called.
	 */
	private String mLanguage;
	private int mId;
	private String mEmail;
	private String mFirstName;
	private String mSecondName;
	private Sex mSex;
	private String mHash;
	private int mBirthYear;
	private boolean mSmsNotifEnabled;
	private Subscriber mSubscriber;
	
	/**
	 * Also used as the gender field of SubscriberNew, where these names are its JSON values.
	 */
	public enum Sex {
		@SerializedName("MALE") 
		MALE, 
		@SerializedName("FEMALE") 
		FEMALE;
	}
	
	private User(Builder builder) {
		mId = builder.mId;
		mEmail = builder.mEmail;
		mFirstName = builder.mFirstName;
		mSecondName = builder.mSecondName;
		mSex = builder.mSex;
		mHash = builder.mHash;
		mBirthYear = builder.mBirthYear;
		mSmsNotifEnabled = builder.mSmsNotifEnabled;
		mSubscriber = builder.mSubscriber;
	} 
	
	/**
	 * Returns the hash's hashCode, not mId, so two users with equal hashes share an id; it throws
	 * NullPointerException when the hash was never set.
	 */
	public int getId() {
		return mHash.hashCode();
	}

	public String getEmail() {
		return mEmail;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getSecondName() {
		return mSecondName;
	}

	public Sex getSex() {
		return mSex;
	}

	public int getBirthYear() {
		return mBirthYear;
	}

	public boolean isSmsNotifEnabled() {
		return mSmsNotifEnabled;
	}
	
	public Subscriber getSubscriber() {
		return mSubscriber;
	}
	
	public String getHash() {
		return mHash;
	}
	
	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public void updateSubscriber(Subscriber subscriber) {
		mSubscriber = subscriber;
	}
	
	public static class Builder {
		private int mId;
		private String mHash;
		private String mEmail;
		private String mFirstName;
		private String mSecondName;
		private Sex mSex;
		private int mBirthYear;
		private boolean mSmsNotifEnabled;
		private Subscriber mSubscriber;
		
		public Builder(int id) {
			mId = id;
		}
		
		/**
		 * Copies the id and profile fields but not the hash, language or subscriber, so a User
		 * built from the result has a null hash until setHash is called.
		 */
		public static Builder fromUser(User fromUser) {
			Builder b = new Builder(fromUser.mId);
			b.mId = fromUser.mId;
			b.mEmail = fromUser.mEmail;
			b.mFirstName = fromUser.mFirstName;
			b.mSecondName = fromUser.mSecondName;
			b.mSex = fromUser.mSex;
			b.mBirthYear = fromUser.mBirthYear;
			b.mSmsNotifEnabled = fromUser.mSmsNotifEnabled;
			return b; 		
		}
		
		public Builder setEmail(String email) {
			mEmail = email;
			return this;
		}

		public Builder setFirstName(String firstName) {
			mFirstName = firstName;
			return this;
		}

		public Builder setSecondName(String secondName) {
			mSecondName = secondName;
			return this;
		}
		
		/**
		 * Returns void, unlike the other setters, so it ends a call chain.
		 */
		public void setHash(String hash) {
			mHash = hash;
		}

		public Builder setSex(Sex sex) {
			mSex = sex;
			return this;
		}

		public Builder setBirthYear(int birthYear) {
			mBirthYear = birthYear;
			return this;
		}

		public Builder setSmsNotifEnabled(boolean smsNotifEnabled) {
			mSmsNotifEnabled = smsNotifEnabled;
			return this;
		}
		
		public Builder setSubscriber(Subscriber subscriber) {
			mSubscriber = subscriber;
			return this;
		}
		
		public User build() {
			return new User(this);
		}
	}
	
	public static class JsonParser {
		private static final int MALE_SEX = 1;
		private static final int SMS_NOTIF_ENABLED = 1;
		
		/**
		 * Entries are converted in order; no hash or language is set. A sex code of 1 gives MALE
		 * and any other value gives FEMALE, so 0 or 2 both become FEMALE. is_sms_active enables
		 * SMS only when it equals 1.
		 */
		public static List<User> parseUserList(UserListJson data) {
			List<User> res = new ArrayList<User>(data.objects.length);
			for (UserListJson.UserJson userJson : data.objects) {
				Builder bldr = new Builder(userJson.id);
				bldr.setFirstName(userJson.name);
				bldr.setSecondName(userJson.surname);
				bldr.setEmail(userJson.email);
				bldr.setSex((userJson.sex == MALE_SEX) ? User.Sex.MALE : User.Sex.FEMALE);
				bldr.setBirthYear(userJson.birth_year);
				bldr.setSmsNotifEnabled(userJson.is_sms_active == SMS_NOTIF_ENABLED);
				// A user without subscriber data keeps a null subscriber instead of one with the
				// INDEFINED status.
				if (userJson.subscriber != null) {
					bldr.setSubscriber(Subscriber.JsonParser.parseSubscriber(userJson.subscriber));
				}
				res.add(bldr.build());
			}
			return res;
		}

	}
}
