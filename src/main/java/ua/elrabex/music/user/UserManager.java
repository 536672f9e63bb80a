/*
 * Keeps the signed-in user's profile in memory as a SubscriberNew, reloads it at construction from
 * the local database using the hash saved in shared preferences, and keeps it in step with the
 * server through asynchronous listeners. readUser chains two requests: the service state first,
 * then the user profile, whose subscription status is overwritten from that state before the
 * result is persisted. When the first request fails with 401, a subscriber is registered instead
 * and the server's reply becomes the profile. Subscribe and unsubscribe only mark the status as
 * queued locally. Every callback mutates the shared mUserNew field, so getUser and getSubscriber
 * reflect whichever response arrived last.
 */
package ua.elrabex.music.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.sql.SQLException;

import ua.elrabex.music.DbPoweredManager;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.NewApi.ResponseServer;
import ua.elrabex.music.net.SubscriptionState;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.util.Mapper;

public class UserManager extends DbPoweredManager<UserDbProvider> {
    /**
     * Both keys are written on every save, but only the hash is read back, as the database lookup
     * key when the profile is loaded at startup.
     */
    private static final String LAST_USER_ID_KEY = "last_user_id";
    private static final String USER_HASH = "user_hash";

    /**
     * Set by ServiceStateListener before the user request is made, so UserListener can read it; it
     * keeps its value between readUser calls.
     */
    private SubscriptionState mSubscriptionState;
    /**
     * The profile that every getter and save works from; it stays null until a load or a server
     * response fills it.
     */
    private SubscriberNew mUserNew;
    /**
     * Assigned on load and in writeUser, but getUser never reads it; getUser derives its result
     * from mUserNew.
     */
    private User mUser;
    private SessionManager mSessionManager;
    private SharedPreferences mSharedPreferences;

    public UserManager(Context context) {
        super(context, new UserDbProvider(context));
        // The session manager has to be set before readUserProfileFromDb runs, because that method
        // checks the login state.
        mSessionManager = mApplication.getSessionManager();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        readUserProfileFromDb();
    }

    private void readUserProfileFromDb() {
        // When no one is logged in, nothing is read and mUserNew keeps its null value.
        if (mSessionManager.isLogged()) {
            try {
                // Falls back to an empty hash when no profile has ever been saved.
                final String userId = mSharedPreferences.getString(USER_HASH, "");
                mUser = mDbProvider.getUser(userId);
                mUserNew = Mapper.mapUser(mUser);
            } catch (SQLException e) {
                mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
                // If getUser throws, the mapping on the line above is skipped, so mUserNew keeps
                // its previous value and only mUser is cleared.
                mUser = null;
            }
        }
    }

    /**
     * Changes the status in memory only; nothing is written to the database. The null check goes
     * through getUser(), which is derived from mUserNew.
     */
    public void setSubscriptionState(Subscriber.Status status) {
        if (getUser() != null) {
            mUserNew.getSubscriber().setStatus(status);
        }
    }

    /**
     * Maps mUserNew to a User for the database row, then stores that user's id and hash. Each
     * value is a separate commit, and the saved hash is what the next startup uses to find the
     * row. It expects mUserNew to be set.
     */
    private void writeUserProfileToDb() {
        try {
            mDbProvider.setUser(Mapper.mapSubscriber(mUserNew));
            mSharedPreferences.edit().putInt(LAST_USER_ID_KEY, getUser().getId()).commit();
            mSharedPreferences.edit().putString(USER_HASH, getUser().getHash()).commit();
        } catch (SQLException e) {
            mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
        }
    }

    /**
     * Builds a fresh User from mUserNew on each call, so changes made to the returned object do
     * not reach the stored profile.
     */
    public User getUser() {
        return Mapper.mapSubscriber(mUserNew);
    }

    public SubscriberNew getSubscriber() {
        return mUserNew;
    }

    public void readUser(final OperationExecutionListener operationListener) {
        // Only starts the chain; the listener passed in is called once, from whichever listener
        // ends it (UserListener, PutSubscriberListener or ServiceStateListener on a non-401
        // error).
        mNewServerApi.getServiceState(new ServiceStateListener(mContext, operationListener));
    }

    public void writeUser(final User user, final OperationExecutionListener operationListener) {
        mServerApi.setUser(user, new McResponseListener<ResponseServer>(mContext) {
            @Override
            protected void onSuccess(ResponseServer data) {
                if (data == ResponseServer.SUCCESS) {
                    // A profile mapped from a User does not carry the hash or the subscriber, so
                    // both are saved here and put back after the remap. The result is kept in
                    // memory only and is not written to the database.
                    String tempHash = mUserNew.getHash();
                    Subscriber tempSubscriber = mUserNew.getSubscriber();
                    mUserNew = Mapper.mapUser(user);
                    mUserNew.setSubscrier(tempSubscriber);
                    mUserNew.setHash(tempHash);
                    mUser = user;
                    operationListener.onSuccess(null);
                } else {
                    // A response other than SUCCESS is reported as a failure built from a fixed
                    // error, not from the server's data.
                    operationListener.onFailure(McError.convertToOperationStatus(new McError(4000, "asd", "asd")));
                }
            }

            @Override
            protected void onFailure(McError error) {
                operationListener.onFailure(McError.convertToOperationStatus(error));
            }

        });
    }

    /**
     * Sends the SMS flag taken from user. The local flag changes only on SUCCESS, and the caller
     * is notified before it changes.
     */
    public void switchSms(final User user, final OperationExecutionListener operationListener) {
        mServerApi.notificationSwitch(new McResponseListener<ResponseServer>(mContext) {
            @Override
            protected void onSuccess(ResponseServer data) {
                if (data == ResponseServer.SUCCESS) {
                    operationListener.onSuccess(null);
                    mUserNew.setSmsNotifEnabled(user.isSmsNotifEnabled());
                } else {
                    operationListener.onFailure(McError.convertToOperationStatus(new McError(4000, "asd", "asd")));
                }
            }

            @Override
            protected void onFailure(McError error) {
                // The server's error is replaced by the same fixed error that is used for a
                // non-success response.
                operationListener.onFailure(McError.convertToOperationStatus(new McError(4000, "asd", "asd")));
            }
        }, user.isSmsNotifEnabled());
    }

    public void subscribe(final OperationExecutionListener operationListener) {
        mServerApi.subscribeUser(new SubscriberListener(mContext, operationListener));
    }

    /**
     * Forwards the request as it is; the result is not stored in mSubscriptionState or in the
     * profile.
     */
    public void getSubscriptionState(final McResponseListener<Subscriber.Status> respListener) {
        mServerApi.getSubscriptionState(respListener);
    }

    public void unsubscribe(final OperationExecutionListener operationListener) {
        mServerApi.unsubscribeUser(new UnSubscriberListener(mContext, operationListener));
    }

    public void unblock(final OperationExecutionListener operationListener) {
    }

    /**
     * Marks the subscriber as queued for subscription and persists it, but only on SUCCESS. Any
     * other response is still reported to the caller as success, with no change made locally.
     */
    private class SubscriberListener extends McResponseListener<ResponseServer> {

        private OperationExecutionListener mOperationListener;

        public SubscriberListener(Context context, OperationExecutionListener oel) {
            super(context);
            mOperationListener = oel;
        }

        @Override
        protected void onSuccess(ResponseServer data) {
            Subscriber.Builder builder = new Subscriber.Builder();
            if (data == ResponseServer.SUCCESS) {
                builder.setStatus(Subscriber.Status.SUBSCRIBE_QUEUED);
                // The builder sets only the status, so updateSubscriber receives a subscriber
                // whose other fields are left at their builder defaults.
                mUserNew.updateSubscriber(builder.build());
                writeUserProfileToDb();
            }
            mOperationListener.onSuccess(null);
        }

        @Override
        protected void onFailure(McError error) {
            // The base listener's failure handling runs before the caller hears of the error.
            super.onFailure(error);
            mOperationListener.onFailure(McError.convertToOperationStatus(error));
        }
    }

    private class UnSubscriberListener extends McResponseListener<ResponseServer> {
        private OperationExecutionListener mOperationListener;

        public UnSubscriberListener(Context context, OperationExecutionListener oel) {
            super(context);
            mOperationListener = oel;
        }

        @Override
        protected void onSuccess(ResponseServer data) {
            Subscriber.Builder builder = new Subscriber.Builder();
            // USER_NOT_SUBSCRIBED is treated like SUCCESS, so an unsubscribe request for a user
            // who is not subscribed still ends in the UNSUBSCRIBE_QUEUED state.
            if (data == ResponseServer.SUCCESS || data == ResponseServer.USER_NOT_SUBSCRIBED) {
                builder.setStatus(Subscriber.Status.UNSUBSCRIBE_QUEUED);
                mUserNew.updateSubscriber(builder.build());
                writeUserProfileToDb();
            }
            mOperationListener.onSuccess(null);
        }

        @Override
        protected void onFailure(McError error) {
            super.onFailure(error);
            mOperationListener.onFailure(McError.convertToOperationStatus(error));
        }
    }

    /**
     * Ends the registration branch: the subscriber returned by the server replaces the whole
     * profile, which is then saved.
     */
    private class PutSubscriberListener extends McResponseListener<SubscriberNew> {

        private OperationExecutionListener mOperationListener;

        public PutSubscriberListener(Context context, OperationExecutionListener oel) {
            super(context);
            mOperationListener = oel;
        }

        @Override
        protected void onSuccess(SubscriberNew data) {
            mUserNew = data;
            writeUserProfileToDb();
            mOperationListener.onSuccess(null);
        }

        @Override
        protected void onFailure(McError error) {
            super.onFailure(error);
            mOperationListener.onFailure(McError.convertToOperationStatus(error));
        }
    }

    /**
     * The first step of readUser. A success continues to the user request, while a 401 failure
     * switches to registering the subscriber.
     */
    private class ServiceStateListener extends McResponseListener<SubscriptionState> {

        private OperationExecutionListener mOperationListener;

        public ServiceStateListener(Context context, OperationExecutionListener oel) {
            super(context);
            mOperationListener = oel;
        }

        @Override
        protected void onSuccess(SubscriptionState data) {
            // This must be stored before getUser is called, because UserListener reads the field
            // when the response arrives.
            mSubscriptionState = data;
            mNewServerApi.getUser(new UserListener(mContext, mOperationListener));
        }

        @Override
        protected void onFailure(McError error) {
            super.onFailure(error);
            // 401: the subscriber is not known to the server yet, so register it
            if (error.getStatusCode() == 401) {
                mNewServerApi.putSubscriber(new PutSubscriberListener(mContext, mOperationListener));
            } else {
                mOperationListener.onFailure(McError.convertToOperationStatus(error));
            }
        }
    }

    private class UserListener extends McResponseListener<SubscriberNew> {

        private OperationExecutionListener mOperationListener;

        public UserListener(Context context, OperationExecutionListener oel) {
            super(context);
            mOperationListener = oel;
        }

        @Override
        protected void onSuccess(SubscriberNew data) {
            // The server profile replaces the old one, and its subscription status is then
            // overridden by the service state, which gives the service state priority.
            mUserNew = data;
            if (mSubscriptionState != null) {
                Subscriber.Builder builder = new Subscriber.Builder();
                // Mapper.mapServiceState converts the service state into a Subscriber.Status; any
                // other subscriber fields are left at their builder defaults.
                builder.setStatus(Mapper.mapServiceState(mSubscriptionState));
                mUserNew.updateSubscriber(builder.build());
            }
            writeUserProfileToDb();
            mOperationListener.onSuccess(null);
        }

        @Override
        protected void onFailure(McError error) {
            super.onFailure(error);
            mOperationListener.onFailure(McError.convertToOperationStatus(error));
        }
    }
}
