/*
 * Hosts the app's main screen, where menu views each swap a content fragment into the container.
 * The menu is a sliding drawer in portrait and a fixed navigation bar in other orientations.
 * Clicks, restored selections and navigation broadcasts all go through setSelectedMenuItem and
 * then setCurrentFragment, which highlight the chosen view and replace the fragment when its type
 * changes or after a rotation. adjustToCurrentUserState reads the session and user from the
 * application to hide or enable menu items and show the user's name. onCreate and
 * onConfigurationChanged both rebuild the layout through seUpActivity, which registers the
 * broadcast receiver again each time.
 */
package ua.elrabex.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.Manifest;
import ua.elrabex.music.R;
import ua.elrabex.music.ui.about.AboutFragment;
import ua.elrabex.music.ui.my_music.MyMusicFragment;
import ua.elrabex.music.ui.profile.ProfileFragment;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.User;
import ua.elrabex.music.user.UserManager;
import ua.elrabex.music.util.AndroidHelper;

public class DrawerActivity extends SearchActivity implements View.OnClickListener {

	/**
	 * Action the navigation receiver listens for; senders put one of the int codes below under
	 * NAVIGATION_TYPE_KEY.
	 */
	public static final String ACTION_DRAWER_NAVIGATION = "ua.sdg.music_club.ui.DRAWER_NAVIGATION";
	public static final String NAVIGATION_TYPE_KEY = "navigation_type";
	
	/**
	 * Codes for NAVIGATION_TYPE_KEY; the receiver ignores any other value, including the -1 it
	 * uses when the extra is missing.
	 */
	public static final int OPEN_LOGIN_FRAGMENT_KEY = 4;
	public static final int OPEN_PROFILE_FRAGMENT_KEY = 3;
	public static final int LOGIN_LOGOUT_EVENT = 1;
	public static final int FIRST_TIME_LOGIN_OF_UNSUBSCRIBED_USER = 2;
	
	/**
	 * Preference key that reads as true by default and is set to false once the drawer has been
	 * opened automatically.
	 */
	private static final String KEY_FIRST_TIME_OPEN_FLAG = "first_time_open";
	/**
	 * Delay before closeDrawer actually closes the drawer.
	 */
	private static final int DRAWER_FAKE_DELAY = 30; // ms

	private DrawerLayout mDrawerLayout;
	private ViewGroup mDrawerContent;
	/**
	 * True in portrait, where the drawer layout and toggle are set up; the drawer-only fields are
	 * not touched while this is false.
	 */
	private boolean mIsDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Currently highlighted menu view; its normal look is restored when another item is selected.
	 */
	private View mSelectedMenuItem;
	/**
	 * Enum name of the selected item, kept with mSelectedMenuItemId so seUpActivity can select the
	 * same item again after a rotation.
	 */
	private String mSelectedMenuItemEnum;
	private DrawerFragment mSelectedFragment;
	private DrawerFragmentType mSelectedFragmentType;
	private View mHomeMenuItem;
	private View mProfileMenuItem;
	private View mLoginMenuItem;
	/**
	 * Zero means nothing has been selected yet, so seUpActivity falls back to the home item.
	 */
	private int mSelectedMenuItemId;
	private String mDefaultTitle;
	/**
	 * Makes setCurrentFragment recreate the fragment even when the type is unchanged, since the
	 * new layout starts with an empty container; it is cleared at the end of the next
	 * setCurrentFragment.
	 */
	private boolean mWasScreenRotated;
	private SharedPreferences mDefaultSharedPreferences;
	private ActionBar mActionBar;

	/**
	 * Each recognised code is handed to enqueRunnableToExecute as a Runnable rather than acted on
	 * directly inside onReceive.
	 */
	private final BroadcastReceiver mNavigationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int navigationType = intent.getIntExtra(NAVIGATION_TYPE_KEY, -1);
			switch (navigationType) {
			case LOGIN_LOGOUT_EVENT:
				enqueRunnableToExecute(new Runnable() {

					@Override
					public void run() {

						// After a login or logout, refreshes the menu state and tells a
						// DownloadedFragment, if one is shown, to invalidate.
						adjustToCurrentUserState();
						if (mSelectedFragment != null && mSelectedFragment instanceof DownloadedFragment) {
							((DownloadedFragment) mSelectedFragment).invalidate();
						}
					}
				});
				break;

			case FIRST_TIME_LOGIN_OF_UNSUBSCRIBED_USER:
				enqueRunnableToExecute(new Runnable() {

					@Override
					public void run() {

						adjustToCurrentUserState();
						// After an unsubscribed user's first login, the selection moves to home.
						setSelectedMenuItem(mHomeMenuItem);
						setCurrentFragment(DrawerFragmentType.HOME_FRAGMENT);
					}
				});
				break;

			case OPEN_PROFILE_FRAGMENT_KEY:
				enqueRunnableToExecute(new Runnable() {

					@Override
					public void run() {

						setSelectedMenuItem(mProfileMenuItem);
						setCurrentFragment(DrawerFragmentType.PROFILE_FRAGMENT);
					}
				});
				break;

			case OPEN_LOGIN_FRAGMENT_KEY:
				enqueRunnableToExecute(new Runnable() {

					@Override
					public void run() {

						setSelectedMenuItem(mLoginMenuItem);
						setCurrentFragment(DrawerFragmentType.LOGIN_FRAGMENT);
					}
				});
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);

		// Loaded before seUpActivity so that onResume can read the first-open flag.
		mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		seUpActivity(getResources().getConfiguration());

		// Copies music_data.txt from the private appData directory into the files directory; an
		// IOException from the copy is printed and onCreate carries on.
		try {
			File sdCard = getFilesDir();
			File fNew = new File(sdCard.getPath() + "/music_data.txt");
			File dirFiles = MusicClubApplication.getContext().getDir("appData", MODE_PRIVATE);
			File fOld = new File(dirFiles.getAbsoluteFile() + "/music_data.txt");
			this.copy(fOld, fNew);
		} catch (IOException e1) {

			e1.printStackTrace();
		}

	}

	public void copy(File src, File dst) throws IOException {
		AndroidHelper.copyFile(src, dst);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Set before seUpActivity so that the restored fragment is recreated in the new container.
		mWasScreenRotated = true;
		// Unregistered here because seUpActivity registers the receiver again; without this it
		// would be registered twice.
		unregisterReceiver(mNavigationReceiver);
		setContentView(R.layout.activity_drawer);

		seUpActivity(newConfig);
	}

	/**
	 * Menu views must be found before the selection is restored, and drawer mode must be known
	 * before the action bar decides whether to show its home button. The action bar must also
	 * exist before setCurrentFragment sets its title.
	 */
	private void seUpActivity(Configuration newConfig) {

		setUpElementsAfterContentViewSet();
		setUpMenuItems();

		setUpDrawerMode(newConfig);
		setUpActionBar();

		// Restores the previous selection from the saved id and enum name; for example,
		// "TOP_FRAGMENT" maps back to its constant through Enum.valueOf.
		if (mSelectedMenuItemId != 0) {

			setSelectedMenuItem(findViewById(mSelectedMenuItemId));
			setCurrentFragment(Enum.valueOf(DrawerFragmentType.class, mSelectedMenuItemEnum));

		} else {

			setSelectedMenuItem(mHomeMenuItem);
			setCurrentFragment(DrawerFragmentType.HOME_FRAGMENT);
		}

		// Runs after the fragment is set so that a logged-out user left on the profile screen is
		// moved to home.
		adjustToCurrentUserState();
		// Only broadcasts from senders holding APP_BROADCAST are delivered.
		registerReceiver(mNavigationReceiver, new IntentFilter(ACTION_DRAWER_NAVIGATION), Manifest.permission.APP_BROADCAST, null);
	}

	public void update () {
		adjustToCurrentUserState();
	}

	private void setUpDrawerMode(Configuration configuration) {

		// Only portrait gets the drawer; in any other orientation mDrawerLayout and mDrawerToggle
		// are not set up.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

			setUpDrawer(); // navigation drawer mode
			mIsDrawer = true;

		} else {

			mIsDrawer = false; // navigation bar mode
		}
	}

	private void setUpActionBar() {

		mDefaultTitle = getString(R.string.title_default);
		mActionBar = getSupportActionBar();
		mActionBar.setTitle(mDefaultTitle);
		// The home button drives the drawer toggle, so it is enabled only in drawer mode.
		mActionBar.setDisplayHomeAsUpEnabled(mIsDrawer);
		mActionBar.setHomeButtonEnabled(mIsDrawer);
		int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
	}

	private void setUpDrawer() {

		mDrawerContent = (ViewGroup) findViewById(R.id.drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// When the drawer closes, the toggle titles the action bar with the selected fragment's
		// title, yellow for home and white otherwise. When it opens, the toggle shows the default
		// title. Both paths invalidate the options menu so that onPrepareOptionsMenu sees the new
		// drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drawer_ic_drawer, R.string.app_name, R.string.drawer_login) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				if ((mSelectedFragment instanceof HomeFragment)) {

					mActionBar.setTitle(Html.fromHtml ("<font color='#FEDC00'>" + getString(mSelectedFragment.getFragmentTitle()) + "</font>"));
				} else {

					mActionBar.setTitle(Html.fromHtml ("<font color='#FFFFFF'>" + getString(mSelectedFragment.getFragmentTitle()) + "</font>"));
				}

				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);

				// Clears focus and hides the software keyboard when the drawer opens.
				AndroidHelper.clearCurrentFocus(DrawerActivity.this);
				AndroidHelper.closeSoftwareKeyboard(DrawerActivity.this);
				mActionBar.setTitle(mDefaultTitle);
				supportInvalidateOptionsMenu();
			}
		};

		// syncState is posted to the layout's message queue, so it runs after the current setup
		// returns.
		mDrawerLayout.post(new Runnable() {

			@Override
			public void run() {

				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * The login item opens LoginActivity instead of a fragment. Every other item carries its
	 * DrawerFragmentType as a tag, which onClick reads back.
	 */
	private void setUpMenuItems() {

		mHomeMenuItem = findViewById(R.id.layout_home);
		mProfileMenuItem = findViewById(R.id.layout_profile);
		mLoginMenuItem = findViewById(R.id.layout_login);
		mLoginMenuItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent loginIntent = new Intent(DrawerActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
		});

		setUpDrawerMenuItem(mHomeMenuItem, DrawerFragmentType.HOME_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_collections), DrawerFragmentType.COLLECTION_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_hots), DrawerFragmentType.NEW_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_recommended), DrawerFragmentType.RECOM_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_top), DrawerFragmentType.TOP_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_radio), DrawerFragmentType.RADIO_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_genres), DrawerFragmentType.GENRE_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_favorites), DrawerFragmentType.FAV_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_favoriteTracks), DrawerFragmentType.FAV_TRACK_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_playlists), DrawerFragmentType.PLAYLIST_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_myMusic), DrawerFragmentType.MY_MUSIC_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_downloaded), DrawerFragmentType.DOWNLOADED_FRAGMENT);
		setUpDrawerMenuItem(mProfileMenuItem, DrawerFragmentType.PROFILE_FRAGMENT);
		setUpDrawerMenuItem(findViewById(R.id.layout_aboutMusicClub), DrawerFragmentType.ABOUT_FRAGMENT);
	}

	/**
	 * setSelectedMenuItem later stores this tag's toString, the constant's name, as
	 * mSelectedMenuItemEnum.
	 */
	private void setUpDrawerMenuItem(View drawerMenuItem, DrawerFragmentType fragmentType) {

		drawerMenuItem.setTag(fragmentType);
		drawerMenuItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		setSelectedMenuItem(v);
		setCurrentFragment((DrawerFragmentType) v.getTag());
	}
	
	/**
	 * Highlights the view with the given id without changing the fragment.
	 */
	public void setSelectedItem(int id){
		setSelectedMenuItem(findViewById(id));
	}

	/**
	 * Restores the old item's normal background (the login item has its own) and its text colour
	 * state list, then gives the new item the pressed background and blue text. Each item is cast
	 * to a ViewGroup, and only its direct TextView children are recoloured.
	 */
	private void setSelectedMenuItem(View v) {

	
		if (mSelectedMenuItem != null) {
			
			int currentSelectedMenuItemBg;
			if (mSelectedMenuItem.getId() == R.id.layout_login) {
				currentSelectedMenuItemBg = R.drawable.drawer_list_item_login_bg;
			} else {
				currentSelectedMenuItemBg = R.drawable.drawer_list_item_bg;
			}

			mSelectedMenuItem.setBackgroundResource(currentSelectedMenuItemBg);
			
			int childsCount = ((ViewGroup) mSelectedMenuItem).getChildCount();
				for (int i = 0; i < childsCount; i++) {
					
				if (((ViewGroup) mSelectedMenuItem).getChildAt(i) instanceof TextView) {
					((TextView) ((ViewGroup) mSelectedMenuItem).getChildAt(i)).setTextColor(getResources().getColorStateList(R.color.drawer_color_state_list));
				}
			}
		}

		mSelectedMenuItem = v;
		// The name and id are saved so that seUpActivity can restore this selection after a
		// rotation.
		mSelectedMenuItemEnum = v.getTag().toString();
		mSelectedMenuItemId = v.getId();

		int newSelectedMenuItem;
		if (mSelectedMenuItem.getId() == R.id.layout_login) {
			newSelectedMenuItem = R.color.drawer_menu_login_pressed;
		} else {
			newSelectedMenuItem = R.color.drawer_list_item_bg_pressed;
		}

		mSelectedMenuItem.setBackgroundResource(newSelectedMenuItem);
		
		int childsCount = ((ViewGroup) mSelectedMenuItem).getChildCount();
		for (int i = 0; i < childsCount; i++) {
			
			if (((ViewGroup) mSelectedMenuItem).getChildAt(i) instanceof TextView) {
				((TextView) ((ViewGroup) mSelectedMenuItem).getChildAt(i)).setTextColor(Color.parseColor("#129CFF"));
			}
		}
	}

	/**
	 * Replaces the container's fragment only when the type differs or after a rotation. Choosing
	 * the item already shown just closes the drawer; for example, tapping Top while Top is shown
	 * creates nothing.
	 */
	public void setCurrentFragment(DrawerFragmentType fragmentType){

		if (fragmentType != mSelectedFragmentType || mWasScreenRotated) {

			DrawerFragment fragment = (DrawerFragment) fragmentType.instantiateFragment(this);

			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

			// Lets the new fragment contribute items to the options menu.
			fragment.setHasOptionsMenu(true);

			if (fragmentType == DrawerFragmentType.HOME_FRAGMENT) {
				
				mActionBar.setTitle(Html.fromHtml ("<font color='#FEDC00'>" + getString(fragment.getFragmentTitle()) + "</font>"));
			} else {

				mActionBar.setTitle(Html.fromHtml ("<font color='#FFFFFF'>" + getString(fragment.getFragmentTitle()) + "</font>"));
			}
			
			mSelectedFragment = fragment;
			mSelectedFragmentType = fragmentType;
		}

		// Runs whether or not a new fragment was made, and clears mWasScreenRotated so that later
		// calls with the same type create nothing.
		closeDrawer();
		mWasScreenRotated = false;
	}

	private void closeDrawer() {

		
		// Acts only in drawer mode with the drawer open; the close runs DRAWER_FAKE_DELAY ms later
		// through a Handler on the calling thread.
		if (mIsDrawer && mDrawerLayout.isDrawerOpen(mDrawerContent)) {
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					mDrawerLayout.closeDrawer(mDrawerContent);
				}
				
			}, DRAWER_FAKE_DELAY);
		}	
	}

	/**
	 * Subscription counts only for a logged-in session whose user has a subscriber with status
	 * SUBSCRIBED; any null link in that chain makes it false.
	 */
	private void adjustToCurrentUserState() {

		MusicClubApplication application = (MusicClubApplication) getApplicationContext();
		UserManager userManager = application.getUserManager();
		boolean isLoggedIn = application.getSessionManager().isLogged();
		boolean isSubscribed = false;

		isSubscribed = isLoggedIn && (userManager.getUser() != null) && (userManager.getUser().getSubscriber() != null) && (userManager.getUser().getSubscriber().getStatus() == Subscriber.Status.SUBSCRIBED);

		// On logout the profile item is disabled below, so a shown profile screen is swapped for
		// home.
		if (!isLoggedIn && (mSelectedFragment instanceof ProfileFragment)) {

			setSelectedMenuItem(mHomeMenuItem);
			setCurrentFragment(DrawerFragmentType.HOME_FRAGMENT);
		}

		((View) findViewById(R.id.layout_login)).setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
		((View) findViewById(R.id.layout_profile)).setEnabled(isLoggedIn);

		((View) findViewById(R.id.layout_favorites)).setEnabled(isSubscribed);
		((View) findViewById(R.id.layout_favoriteTracks)).setEnabled(isSubscribed);
		((View) findViewById(R.id.layout_playlists)).setEnabled(isSubscribed);
		((View) findViewById(R.id.layout_downloaded)).setEnabled(isSubscribed);
		((View) findViewById(R.id.layout_recommended)).setEnabled(isSubscribed);

		// The shown name is the first and second names joined by a space, or whichever one is
		// non-null; for example, "Ann" and null give "Ann". If both are null or the user is logged
		// out, tv_mine keeps its current text.
		User mUser = ((MusicClubApplication)getApplicationContext()).getUserManager().getUser();
		if (isLoggedIn && mUser != null && (mUser.getFirstName() != null || mUser.getSecondName() != null)) {

			String userName = null;
			if (mUser.getFirstName() != null)
				userName = mUser.getFirstName();
			if (mUser.getSecondName() != null)
				
				if (userName != null) {

					userName += " " + mUser.getSecondName();
				} else {

					userName = mUser.getSecondName();
				}

			if (userName != null) {
				((TextView) findViewById(R.id.tv_mine)).setText(userName);
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Opens the drawer on the first resume in portrait only; a landscape resume leaves the
		// flag true until a later portrait resume.
		boolean firstTimeOpen = mDefaultSharedPreferences.getBoolean(KEY_FIRST_TIME_OPEN_FLAG, true);
		if (firstTimeOpen && mIsDrawer) {

			mDrawerLayout.openDrawer(mDrawerContent);
			mDefaultSharedPreferences.edit().putBoolean(KEY_FIRST_TIME_OPEN_FLAG, false).commit();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registration made in seUpActivity.
		unregisterReceiver(mNavigationReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// In drawer mode the toggle gets the first chance to handle the home button.
		if (mIsDrawer && mDrawerToggle.onOptionsItemSelected(item)) {
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mIsDrawer) {
			// Tells the fragment whether the drawer is open so it can adjust its menu; this relies
			// on seUpActivity having already set mSelectedFragment.
			mSelectedFragment.onPrepareOptionsMenu(menu, mDrawerLayout.isDrawerOpen(mDrawerContent));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;

		// In drawer mode the menu key opens or closes the drawer and is consumed; every other key
		// goes to the superclass.
		if (mIsDrawer && keyCode == KeyEvent.KEYCODE_MENU) {

			if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {

				mDrawerLayout.closeDrawer(mDrawerContent);
			} else {

				mDrawerLayout.openDrawer(mDrawerContent);
			}

			handled = true;
		} else {

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Guarded because mDrawerToggle is created only in drawer mode.
		if (mIsDrawer) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * Maps each menu entry to the fragment class it shows; several entries share TrackListFragment
	 * and differ only by their mode argument.
	 */
	public enum DrawerFragmentType {

		LOGIN_FRAGMENT(LoginFragment.class),
		HOME_FRAGMENT(HomeFragment.class),
		COLLECTION_FRAGMENT(CompilationListFragment.class), 
		TOP_FRAGMENT(TrackListFragment.class), 
		NEW_FRAGMENT(TrackListFragment.class), 
		RADIO_FRAGMENT(RadioListFragment.class), 
		GENRE_FRAGMENT(GenreListFragment.class), 
		FAV_FRAGMENT(FavoritesFragment.class), 
		FAV_TRACK_FRAGMENT(TrackListFragment.class),
		RECOM_FRAGMENT(RecommendedFragment.class),
		PLAYLIST_FRAGMENT(PlayListsFragment.class),
		MY_MUSIC_FRAGMENT(MyMusicFragment.class),
		DOWNLOADED_FRAGMENT(DownloadedFragment.class),
		PROFILE_FRAGMENT(ProfileFragment.class),
		ABOUT_FRAGMENT(AboutFragment.class);

		private Class<? extends Fragment> mFragmentClass;

		private DrawerFragmentType(Class<? extends Fragment> fragmentClass) {
			mFragmentClass = fragmentClass;
		}

		/**
		 * Creates the fragment by class name and adds a "mode" string for the list fragments that
		 * take one. TOP_FRAGMENT gets TOP and NEW_FRAGMENT gets NEW, while any other
		 * TrackListFragment type, here FAV_TRACK_FRAGMENT, gets FAV_TRACKS. Radio and compilation
		 * lists get NORMAL, and all other fragments get no arguments.
		 */
		public Fragment instantiateFragment(Context context) {

			Fragment fragment = Fragment.instantiate(context, mFragmentClass.getName());

			if (mFragmentClass.getName().equals(TrackListFragment.class.getName())) {

				Bundle args = new Bundle();

				if (this == TOP_FRAGMENT) {

					args.putString("mode", TrackListFragment.Mode.TOP.toString());
				} else if (this == NEW_FRAGMENT){
					args.putString("mode", TrackListFragment.Mode.NEW.toString());
				}else{
					args.putString("mode", TrackListFragment.Mode.FAV_TRACKS.toString());
				}

				fragment.setArguments(args);

			} else if (mFragmentClass.getName().equals(RadioListFragment.class.getName())) {

				Bundle args = new Bundle();
				args.putString("mode", RadioListFragment.Mode.NORMAL.toString());
				fragment.setArguments(args);

			} else if (mFragmentClass.getName().equals(CompilationListFragment.class.getName())) {

				Bundle args = new Bundle();
				args.putString("mode", CompilationListFragment.Mode.NORMAL.toString());
				fragment.setArguments(args);
			}

			return fragment;
		}
	}
}
