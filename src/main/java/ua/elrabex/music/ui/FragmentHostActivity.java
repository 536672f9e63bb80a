/*
 * Sets the fragment host layout, then runs the SearchActivity setup meant for after the content
 * view is set.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;

import ua.elrabex.music.R;

public class FragmentHostActivity extends SearchActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		setUpElementsAfterContentViewSet();
		
	}
	
}
