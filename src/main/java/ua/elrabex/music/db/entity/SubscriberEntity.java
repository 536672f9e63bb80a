/*
 * Flattens a User into a row of the subscriber_profile table, keeping the profile fields and the
 * subscription status, and getters read a loaded row back. It mirrors UserProfileEntity, but it is
 * keyed by the numeric user id and holds no hash.
 */
package ua.elrabex.music.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ua.elrabex.music.db.DbPreferences;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.User;

/**
 * Subscriber info, stored in db
 *
 */
@DatabaseTable(tableName = DbPreferences.SUBSCRIBER_PROFILE_TABLE_NAME)
public class SubscriberEntity {
    /**
     * Here the user id is the primary key, unlike UserProfileEntity, which is keyed on the hash.
     */
    @DatabaseField(columnName = DbPreferences.USER_ID_FN, id = true)
    private int mId;

    @DatabaseField(columnName = DbPreferences.USER_FIRST_NAME_FN, canBeNull = false)
    private String mFirstName;

    @DatabaseField(columnName = DbPreferences.USER_LAST_NAME_FN, canBeNull = false)
    private String mLastName;

    @DatabaseField(columnName = DbPreferences.USER_EMAIL_FN, canBeNull = false)
    private String mEmail;

    @DatabaseField(columnName = DbPreferences.USER_SMS_NOTIF_FN, canBeNull = false)
    private boolean mSmsNotifEnabled;

    /**
     * ENUM_STRING stores the constant's name, so renaming a User.Sex constant makes old rows
     * unreadable.
     */
    @DatabaseField(columnName = DbPreferences.USER_SEX_FN, dataType = DataType.ENUM_STRING, canBeNull = false)
    private User.Sex mSex;

    @DatabaseField(columnName = DbPreferences.USER_BIRTH_YEAR_FN, canBeNull = false)
    private int mBirthYear;

    /**
     * This column is nullable because the status is only copied when the user has a Subscriber.
     */
    @DatabaseField(columnName = DbPreferences.USER_SUBSCR_STATUS_FN, dataType = DataType.ENUM_STRING, canBeNull = true)
    private Subscriber.Status mStatus;

    /**
     * ORMLite uses this no-argument constructor to build objects when reading rows.
     */
    public SubscriberEntity(){

    }

    public SubscriberEntity(User userProfile) {
        mId = userProfile.getId();
        mFirstName = userProfile.getFirstName();
        // The User's second name is what fills the last name column.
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
