/*
 * Shows the personal info layout with an up button in the action bar. Tapping up finishes the
 * activity, returning to the screen beneath it, and orientation handling comes from
 * OrientationActivity.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import ua.elrabex.music.R;

public class PersonalInfoActivity extends OrientationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setContentView(R.layout.activity_personal_info);
        
        // Looks up the platform's action_bar_title view id by name at run time; getIdentifier
        // returns 0 when no such id exists.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) findViewById(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
