/*
 * Stores the push registration id in default shared preferences together with the app version it
 * was saved under, and on construction discards a stored id whose version differs from the running
 * app's. Registration calls GCM on a background thread, hands the id back through a Handler to the
 * constructing thread, posts it to the server, and saves it locally only after the server reports
 * success.
 */
package ua.elrabex.music.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import ua.elrabex.music.BasicManager;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.util.AndroidHelper;

public class PushNotifManager extends BasicManager {

  private static final String PROPERTY_REG_ID = "registration_id";
  private static final String PROPERTY_APP_VERSION = "appVersion";

  /**
   * GCM sender ID.
   */
  private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

  private String mRegistrationId;

  private SharedPreferences mSharedPreferences;

  private Handler mHandler;

  public PushNotifManager(Context context) {
    super(context);

    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    // A Handler made here is tied to the looper of the constructing thread, which registration
    // results are posted back to.
    mHandler = new Handler();

    readRegistrationId();
  }

  public void updateRegistration() {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
    if (mRegistrationId.isEmpty()) {
      if (resultCode == ConnectionResult.SUCCESS) {
        // registration is not started from here
      }
    }
  }

  /**
   * gcm.register blocks on the network, so it runs on its own thread; an IOException goes to the
   * exception catcher and the stored id is left unchanged.
   */
  private void registerAppInGcm() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
          final String regId = gcm.register(SENDER_ID);

          // The field write and the server call happen on the handler's thread, not the worker
          // thread.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              mRegistrationId = regId;
              sendTokenToServer();
            }
          });

        } catch (IOException ex) {
          mExceptionCatcher.caughtException(Thread.currentThread(), ex);
        }
      }
    }).start();
  }

  private void sendTokenToServer() {
    // Only the success path is overridden, so a failed upload leaves nothing persisted and the id
    // is stored again only after a later successful upload.
    mServerApi.postPushNotifToken(mRegistrationId, new McResponseListener<Void>(mContext) {
      @Override
      protected void onSuccess(Void data) {
        persistRegistrationId();
      }
    });
  }

  private void persistRegistrationId() {
    int appVersion = AndroidHelper.getAppVersion(mContext);
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString(PROPERTY_REG_ID, mRegistrationId);
    editor.putInt(PROPERTY_APP_VERSION, appVersion);
    // commit() writes synchronously on the calling thread.
    editor.commit();
  }

  private void readRegistrationId() {
    mRegistrationId = mSharedPreferences.getString(PROPERTY_REG_ID, "");
    // Integer.MIN_VALUE serves as the stored version when none was saved, so a missing entry
    // always counts as a version mismatch and yields an empty id.
    int registeredVersion = mSharedPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    int currentVersion = AndroidHelper.getAppVersion(mContext);
    if (registeredVersion != currentVersion) {
      mRegistrationId = "";
    }
  }
}
