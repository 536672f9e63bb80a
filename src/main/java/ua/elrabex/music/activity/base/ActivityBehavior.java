/*
 * Activity behaviour that adds nothing to the library base and only passes the activity up.
 */
package ua.elrabex.music.activity.base;

import android.app.Activity;

import com.stanfy.app.BaseActivityBehavior;

public class ActivityBehavior extends BaseActivityBehavior {

  public ActivityBehavior(final Activity self) {
    super(self);
  }

}
