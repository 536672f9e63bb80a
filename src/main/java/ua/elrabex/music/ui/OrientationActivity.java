/*
 * On devices whose R.bool.isTablet resource is true, lets the screen rotate with the sensor to any
 * of the four orientations; other devices keep their default orientation.
 */
package ua.elrabex.music.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import ua.elrabex.music.R;

public class OrientationActivity extends StopSafeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (isTabletDevice()) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
    }

    protected boolean isTabletDevice() {
	return getResources().getBoolean(R.bool.isTablet);
    }
}
