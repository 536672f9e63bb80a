/*
 * Shows a splash screen for a short time and then chooses the next screen. Each resume posts the
 * activity itself to run after 250 ms, and pausing cancels that post. If a session is logged in,
 * the user is read again and push registration is updated on success; the screen moves on whether
 * or not the read succeeds. If no session is logged in, it waits another 750 ms. On first launch
 * it opens the help screen without an action bar and clears the first-run flag; later launches
 * open the drawer screen, and the splash then finishes.
 */
package ua.elrabex.music.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;

public class SplashActivity extends OrientationActivity
        implements Runnable {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Base delay in milliseconds. The logged-out path waits three times this, 750 ms, after the
     * first 250.
     */
    private static final int SPLASH_DELAY_TIME = 250;
    private static final String KEY_FIRST_TIME_OPEN_FLAG = "splash_first_time_open";
    private Handler mHandler;
    private SharedPreferences mDefaultSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted again on every resume, so coming back to the screen starts the wait over.
        mHandler.postDelayed(this, SPLASH_DELAY_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes only posts of this activity itself; the 750 ms runnable posted inside run is a
        // different object.
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {

        if (((MusicClubApplication) getApplication()).getSessionManager().isLogged()) {
            updateUser();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextActivity();
                }
            }, SPLASH_DELAY_TIME * 3);
        }
    }

    private void updateUser() {
        ((MusicClubApplication) getApplication()).getUserManager().readUser(new OperationExecutionListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                ((MusicClubApplication) getApplication()).getPushNotifManager().updateRegistration();
                goToNextActivity();
            }

            @Override
            public void onFailure(OperationExecutionStatus status) {
                // A failed user refresh does not stop startup.
                goToNextActivity();
            }
        });
    }

    private void goToNextActivity() {
        enqueRunnableToExecute(new Runnable() {
            @Override
            public void run() {
                // The default is true, so a missing flag counts as the first launch.
                if (mDefaultSharedPreferences.getBoolean(KEY_FIRST_TIME_OPEN_FLAG, true)) {
                    Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
                    intent.putExtra("show_action_bar_key", false);
                    startActivity(intent);

                    mDefaultSharedPreferences.edit()
                            .putBoolean(KEY_FIRST_TIME_OPEN_FLAG, false).commit();
                } else {
                    Intent intent = new Intent(SplashActivity.this, DrawerActivity.class);
                    startActivity(intent);
                }

                // Finishing takes the splash off the back stack.
                finish();
            }
        });
    }

}
