/*
 * Flattens a User into a row of the user_profile table, including its hash and subscription
 * status, and exposes the stored values through getters. The hash column is the primary key, so at
 * most one row exists per hash, while the numeric id carries no uniqueness constraint.
 */
package ua.elrabex.music.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ua.elrabex.music.db.DbPreferences;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.User;

/**
 * User info, stored in db
 *
 */
@DatabaseTable(tableName = DbPreferences.USER_PROFILE_TABLE_NAME)
public class UserProfileEntity {
    /**
     * This is a plain column, not the key, so two rows may share an id if their hashes differ.
     */
    @DatabaseField(columnName = DbPreferences.USER_ID_FN)
    private int mId;

    @DatabaseField(columnName = DbPreferences.USER_FIRST_NAME_FN, canBeNull = false)
    private String mFirstName;

    /**
     * Primary key: persisting a User with an existing hash refers to the same row.
     */
    @DatabaseField(columnName = DbPreferences.USER_HASH, id = true)
    private String mHash;

    @DatabaseField(columnName = DbPreferences.USER_LAST_NAME_FN, canBeNull = false)
    private String mLastName;

    @DatabaseField(columnName = DbPreferences.USER_EMAIL_FN, canBeNull = false)
    private String mEmail;

    @DatabaseField(columnName = DbPreferences.USER_SMS_NOTIF_FN, canBeNull = false)
    private boolean mSmsNotifEnabled;

    /**
     * The value is stored by constant name, so renaming a User.Sex value breaks reading old rows.
     */
    @DatabaseField(columnName = DbPreferences.USER_SEX_FN, dataType = DataType.ENUM_STRING, canBeNull = false)
    private User.Sex mSex;

    @DatabaseField(columnName = DbPreferences.USER_BIRTH_YEAR_FN, canBeNull = false)
    private int mBirthYear;

    /**
     * Left null when the User has no Subscriber, which the nullable column allows.
     */
    @DatabaseField(columnName = DbPreferences.USER_SUBSCR_STATUS_FN, dataType = DataType.ENUM_STRING, canBeNull = true)
    private Subscriber.Status mStatus;

    /**
     * ORMLite uses this constructor when reading rows back.
     */
    public UserProfileEntity(){

    }

    public UserProfileEntity(User userProfile) {
        mId = userProfile.getId();
        mFirstName = userProfile.getFirstName();
        mHash = userProfile.getHash();
        // The User's second name is stored in last_name and returned by getSecondName.
        mLastName = userProfile.getSecondName();
        mEmail = userProfile.getEmail();
        mSmsNotifEnabled = userProfile.isSmsNotifEnabled();
        mSex = userProfile.getSex();
        mBirthYear = userProfile.getBirthYear();
        if (userProfile.getSubscriber() != null) {
            mStatus = userProfile.getSubscriber().getStatus();
        }
    }

    public int getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getSecondName() {
        return mLastName;
    }

    public String getHash() {
        return mHash;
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

    public Subscriber.Status getSubscriptionStatus() {
        return mStatus;
    }
}
