/*
 * A user profile shaped for JSON: each field carries a SerializedName, so Gson can read and write
 * it under the server's keys without the Builder. App code creates one through the Builder, which
 * requires the hash; once built, only the hash, language, SMS flag and subscriber can change. The
 * nested Subscriber is serialized by Gson under its own field name, mStatus, because that field
 * has no SerializedName.
 */
package ua.elrabex.music.user;

import com.google.gson.annotations.SerializedName;

public class SubscriberNew {
	@SerializedName("hash")
	private String mHash;
	@SerializedName("language")
	private String mLanguage;
	@SerializedName("email")
	private String mEmail;
	@SerializedName("name")
	private String mFirstName;
	@SerializedName("surname")
	private String mSecondName;
	@SerializedName("gender")
	private User.Sex mSex;
	@SerializedName("yearOfBirth")
	private int mBirthYear;
	@SerializedName("needNotification")
	private boolean mSmsNotifEnabled;
	@SerializedName("subscriber")
	private Subscriber mSubscriber;
	
	private SubscriberNew(Builder builder) {
		mHash = builder.mHash;
		mLanguage = builder.mLanguage;
		mEmail = builder.mEmail;
		mFirstName = builder.mFirstName;
		mSecondName = builder.mSecondName;
		mSex = builder.mSex;
		mBirthYear = builder.mBirthYear;
		mSmsNotifEnabled = builder.mSmsNotifEnabled;
		mSubscriber = builder.mSubscriber;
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

	public User.Sex getSex() {
		return mSex;
	}

	public int getBirthYear() {
		return mBirthYear;
	}

	public boolean isSmsNotifEnabled() {
		return mSmsNotifEnabled;
	}

	public void setSmsNotifEnabled(boolean smsNotifEnabled) {
		mSmsNotifEnabled = smsNotifEnabled;
	}
	
	/**
	 * Has the same effect as updateSubscriber; both replace the subscriber, and null is accepted.
	 */
	public void setSubscrier(Subscriber subscrier) {
		mSubscriber = subscrier;
	}
	
	public Subscriber getSubscriber() {
		return mSubscriber;
	}
	
	public void updateSubscriber(Subscriber subscriber) {
		mSubscriber = subscriber;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public String getHash() {
		return mHash;
	}

	public void setHash(String hash) {
		mHash = hash;
	}

	public static class Builder {
		private String mHash;
		private String mLanguage;
		private String mEmail;
		private String mFirstName;
		private String mSecondName;
		private User.Sex mSex;
		private int mBirthYear;
		private boolean mSmsNotifEnabled;
		private Subscriber mSubscriber;
		
		/**
		 * Only the hash is required; every other field stays null, 0 or false until its setter is
		 * called.
		 */
		public Builder(String hash) {
			mHash = hash;
		}
		
		/**
		 * Copies every field except the subscriber, so build on the result gives a null subscriber
		 * unless setSubscriber is called first.
		 */
		public static Builder fromUser(SubscriberNew fromUser) {
			Builder b = new Builder(fromUser.mHash);
			b.mLanguage = fromUser.mLanguage;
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

		public Builder setLanguage(String language) {
			mLanguage = language;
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

		public Builder setSex(User.Sex sex) {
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
		
		/**
		 * Values are copied at build time, so changing the builder afterwards does not touch the
		 * built object.
		 */
		public SubscriberNew build() {
			return new SubscriberNew(this);
		}
	}
}
