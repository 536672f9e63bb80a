/*
 * Titles the action bar with the login string, enables the up arrow and places a new LoginFragment
 * in the container. The up arrow finishes the activity.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import ua.elrabex.music.R;

/**
 * Hosts LoginFragment, which finishes this activity once the user is logged in.
 */
public class LoginActivity extends FragmentHostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionBar();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new LoginFragment()).commit();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_login);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen instead of opening a parent activity. The call still falls
			// through to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
