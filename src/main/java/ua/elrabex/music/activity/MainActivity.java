/*
 * Main tabbed screen with new, hits and genres lists, a sliding media player and a headless
 * AuthLogicFragment. It forwards every song and auth callback to ApplicationFlowHelper, which
 * calls back into showProgress, hideProgress, statusUpdate and onGenreSelected. Choosing a genre
 * swaps the genres list for a filtered song list kept on the back stack. Download results come in
 * as broadcasts that confirm the start, reopen auth or activation for the track, or refresh
 * status. The restoreProcess flag marks phases in which tab changes must keep the filtered list.
 */
package ua.elrabex.music.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TabHost;

import com.stanfy.app.activities.FragmentTabsActivity;
import com.stanfy.stats.StatsManagerAdapter;
import com.stanfy.utils.GUIUtils;

import ua.elrabex.music.Manifest;
import ua.elrabex.music.R;
import ua.elrabex.music.activity.fragment.AuthLogicFragment;
import ua.elrabex.music.activity.fragment.GenresListFragment;
import ua.elrabex.music.activity.fragment.LoginDialogFragment;
import ua.elrabex.music.activity.fragment.SongsListFargment;
import ua.elrabex.music.app.AuthManager;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.model.Genre;
import ua.elrabex.music.app.model.Song;

/** Main activity. */
public class MainActivity extends FragmentTabsActivity<ElrabexMusic> implements GenresListFragment.GenreSelectedListener,
    SongsListFargment.SongAuthActionsListener, LoginDialogFragment.LoginDataListener, AuthLogicFragment.AuthLogicListener {

  /** Log tag. */
  private static final String TAG = "MainA";

  /** DEBUG. */
  private static final boolean DEBUG = false;

  /** New tab. */
  static final String TAB_NEW = "new";

  /** Top tab. */
  static final String TAB_HITS = "hits";

  /** Genres tab. */
  static final String TAB_GENRES = "genres";

  /** Genre songs fragment. */
  static final String FRAGMENT_FILTERED = "filtered";

  /** Auth logic fragment. */
  static final String FRAGMENT_AUTH = "authLogic";

  /** Activation request code. */
  public static final int REQUEST_ACTIVATION = 100;

  /** Application flow help object. */
  private final ApplicationFlowHelper applicationFlow = new ApplicationFlowHelper(this);

  /** Progress dialog. */
  private static final int DIALOG_PROGRESS = 100;

  /** Message dialog. */
  private static final int DIALOG_MESSAGE = 101;

  /** Cancel listener. */
  private final DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {
    // Cancelling the spinner only closes it, and any request already sent keeps going.
    @Override
    public void onCancel(final DialogInterface dialog) {
    }
  };

  /** Media controller. */
  MediaController mediaController;

  /** Auth logic. */
  AuthLogicFragment authLogicFragment;

  /** Download notifications receiver. */
  private final BroadcastReceiver downloadNotificationsReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(final Context c, final Intent intent) {
      // A broadcast without an "error" extra reads as 0 and takes the first branch.
      final int code = intent.getIntExtra("error", 0);

      switch (code) {
      case 0:
        // A download_state of "check" only raises the spinner. Any other value with code 0 hides
        // it, shows a toast and logs a Download event with the track's title and id.
        if ("check".equals(intent.getStringExtra("download_state"))) {
          showDialog(DIALOG_PROGRESS);
        } else {
          hideProgress();
          GUIUtils.shortToast(c.getApplicationContext(), R.string.download_started);
          Song song = (Song)intent.getSerializableExtra("track");
          // statsManager is set in onCreate right after registration. With a null scheduler,
          // onReceive runs on the main thread, so it cannot fire before that assignment.
          statsManager.event("Download", new String[][] {{"title", song.getTitle()}, {"id", String.valueOf(song.getId())}});
        }
        break;
      case 2:
        hideProgress();
        // Code 2 starts authentication again with a new DownloadAction for the same track, stored
        // to run after the session is obtained.
        applicationFlow.onAuthStart(createDownloadAction(intent));
        break;
      default:
        hideProgress();
        final AuthManager authManager = getApp().getAuthManager();
        // Any other code starts activation for the track only when the service is not activated
        // and a nonzero timestamp is recorded. Otherwise it just requests a fresh status and does
        // not retry the download.
        if (!authManager.isServiceActivated() && authManager.getTimestamp() != 0) {
          // subscribe
          applicationFlow.onActivationStart(createDownloadAction(intent));
        } else {
          applicationFlow.requestStatus();
        }
      }
    };

  };

  /** Stats manager. */
  private StatsManagerAdapter statsManager;

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean result;
    // Only the preferences item is handled here, and everything else goes to the superclass.
    switch (item.getItemId()) {
    case R.id.menu_preferences:
      applicationFlow.goToSettings();
      result = true;
      break;

    default: result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * @param intent download intent.
   * @return download action object
   */
  private DownloadAction createDownloadAction(final Intent intent) {
    // The "track" extra is cast straight to Song. If the extra is missing, the action carries
    // null.
    final Song song = (Song)intent.getSerializableExtra("track");
    final DownloadAction action = new DownloadAction(song);
    return action;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
    // registered throws IllegalArgumentException, so both must stay in matching lifecycle methods.
    // Only senders holding the app's signature permission reach it: the app's own download service.
    registerReceiver(downloadNotificationsReceiver, new IntentFilter("ua.elrabex.music.DOWNLOAD_NOTIFICATION"),
        Manifest.permission.APP_BROADCAST, null);
    statsManager = getApp().getStatsManager();

  }

  /** Message text. */
  private String messageText;

  /** Save message key. */
  private static final String SAVE_MESSAGE = "_save_message";

  /** Restoring flag. */
  private boolean restoreProcess = false;

  @Override
  protected void onInitialize(final Bundle savedInstanceState) {
    super.onInitialize(savedInstanceState);
    // Being restored turns on restoreProcess for the rest of initialization and brings back the
    // text the message dialog showed.
    if (savedInstanceState != null) {
      this.restoreProcess = true;
      this.messageText = savedInstanceState.getString(SAVE_MESSAGE);
    }

    final Bundle hitArgs = new Bundle();
    // Only the hits tab gets hits_mode. The new tab passes null arguments to the same fragment
    // class.
    hitArgs.putBoolean("hits_mode", true);

    final View songsView = View.inflate(getApplicationContext(), R.layout.new_tab, null);
    final View topView = View.inflate(getApplicationContext(), R.layout.top_tab, null);
    final View genresView = View.inflate(getApplicationContext(), R.layout.genre_tab, null);


    // The tab tags double as fragment tags, which is why TAB_GENRES and getCurrentTabTag are later
    // looked up in the fragment manager.
    getTabManager().addTab(
        getTabHost().newTabSpec(TAB_NEW).setIndicator(songsView),
        SongsListFargment.class,
        null
    );

    getTabManager().addTab(
        getTabHost().newTabSpec(TAB_HITS).setIndicator(topView),
        SongsListFargment.class,
        hitArgs
    );

    getTabManager().addTab(
        getTabHost().newTabSpec(TAB_GENRES).setIndicator(genresView),
        GenresListFragment.class,
        null
    );


    final FragmentManager fm = getSupportFragmentManager();
    // A restored AuthLogicFragment is found by tag and reused. A new one is added only on the
    // first creation, which keeps the screen from ending up with two.
    this.authLogicFragment = (AuthLogicFragment)fm.findFragmentByTag(FRAGMENT_AUTH);
    if (this.authLogicFragment == null) {
      this.authLogicFragment = new AuthLogicFragment();
      fm.beginTransaction().add(this.authLogicFragment, FRAGMENT_AUTH)
      .commit();
    }

    final SlidingDrawer controls = (SlidingDrawer)findViewById(R.id.player);
    this.mediaController = new MediaController(this, controls);
    // restore and saveState are paired, so player state survives a rotation.
    this.mediaController.restore(savedInstanceState);

    // Clearing the flag here lets later tab changes drop the filtered list again.
    this.restoreProcess = false;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The controller is started and stopped in matching onStart and onStop calls.
    this.mediaController.start();
  }

  @Override
  protected void onStop() {
    this.mediaController.stop();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(downloadNotificationsReceiver);
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving messageText lets onInitialize restore it, so a message dialog rebuilt after rotation
    // shows the same text.
    outState.putString(SAVE_MESSAGE, messageText);
    this.mediaController.saveState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Setting the flag before super lets tabs restored by the superclass change without removing
    // the filtered list.
    this.restoreProcess = true;
    super.onRestoreInstanceState(savedInstanceState);

    // detach or remove various fragments

    final Fragment filterF = getSupportFragmentManager().findFragmentByTag(FRAGMENT_FILTERED);
    // If a filtered list survived the restore and is not being removed, the genres list is
    // detached and the filtered list attached. This puts back the view the user left.
    if (filterF != null && !filterF.isRemoving()) {
      final Fragment genresF = getSupportFragmentManager().findFragmentByTag(TAB_GENRES);
      final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      if (genresF != null && !genresF.isDetached()) ft.detach(genresF);
      if (filterF.isDetached()) ft.attach(filterF);
      ft.commit();
    }

    this.restoreProcess = false;
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Closes any progress spinner that managed-dialog state may have reshown after a restore. No
    // request from the old instance is still waiting to hide it.
    hideProgress();
  }

  /** Tab manager. */
  private class ElrabexTabManager extends TabManager {

    public ElrabexTabManager(final FragmentActivity activity, final TabHost tabHost, final int containerId) {
      super(activity, tabHost, containerId);
    }

    @Override
    public void onTabChanged(String tabId) {
      // Cleanup is skipped during init and restore, and also when the chosen tab is the current
      // one.
      if (!restoreProcess) {
        // leaving the tab drops the genre songs fragment
        final TabInfo newTab = getTabInfo(tabId);
        if (newTab != getLastTabInfo()) {
          final FragmentManager fragmentManager = getSupportFragmentManager();
          final Fragment filteredFragment = fragmentManager.findFragmentByTag(FRAGMENT_FILTERED);
          final FragmentTransaction ft = fragmentManager.beginTransaction();
          if (filteredFragment != null && !filteredFragment.isDetached()) {
            ft.remove(filteredFragment);
            // The filtered list is removed and the back-stack entry pushed by onGenreSelected is
            // popped, so Back does not bring the old list back on another tab.
            fragmentManager.popBackStack();
          }
          ft.commit();
        }
      }

      // The superclass switch always runs, after the optional cleanup, including during restore.
      super.onTabChanged(tabId);
    }


  }

  @Override
  protected ElrabexTabManager createTabManager(final TabHost host, final int containerId) {
    return new ElrabexTabManager(this, host, containerId);
  }

  @Override
  public int getLayoutId() {
    return R.layout.main;
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    switch (id) {
    case DIALOG_PROGRESS:
      // Unlike the activation screen, this spinner gets a cancel listener, so the user can close
      // it.
      return GUIUtils.createSpinner(this, getText(R.string.wait_please), progressCancelListener);

    case DIALOG_MESSAGE:
      // Built once with the current text. onPrepareDialog updates it on each later show.
      return GUIUtils.createDialogMessage(this, messageText);

    default: return super.onCreateDialog(id);
    }
  }

  @Override
  protected void onPrepareDialog(final int id, final Dialog dialog) {
    switch (id) {
    case DIALOG_PROGRESS:
      // Before each show, the spinner's progress view is set to GONE and then back to VISIBLE. If
      // the view is missing, the step is skipped.
      final View progress = ((ProgressDialog)dialog).findViewById(android.R.id.progress);
      if (progress != null) {
        progress.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
      }
      break;

    case DIALOG_MESSAGE:
      final AlertDialog ad = (AlertDialog)dialog;
      // A managed dialog is reused, so the text has to be set again each time it is shown.
      ad.setMessage(messageText);
      break;

    default: break;
    }
    super.onPrepareDialog(id, dialog);
  }

  /** Show loading dialog. */
  void showProgress() {
    showDialog(DIALOG_PROGRESS);
  }

  /** Hide loading dialog. */
  void hideProgress() {
    try {
      // dismissDialog throws when this id was never shown. Any exception is ignored so
      // hideProgress can be called at any time.
      dismissDialog(DIALOG_PROGRESS);
    } catch (final Exception e) { /* ignore */ }
  }

  /** Update status. */
  void statusUpdate() {
    // Only song-list tabs refresh their count. The genres tab, or a missing fragment, fails the
    // instanceof test and nothing happens.
    final Fragment f = getSupportFragmentManager().findFragmentByTag(getTabHost().getCurrentTabTag());
    if (f instanceof SongsListFargment) {
      ((SongsListFargment) f).updateTracksCount();
    }
  }

  @Override
  public void onGenreSelected(final Genre genre) {
    final Bundle hitArgs = new Bundle();
    hitArgs.putBoolean("hits_mode", true);
    // Example: genre id 7 named "Rock" gives hits_mode true, genre_id 7, genre_title "Rock" and
    // allow_song_filter false.
    hitArgs.putLong("genre_id", genre.getId());
    hitArgs.putString("genre_title", genre.getName());
    hitArgs.putBoolean("allow_song_filter", false);

    final FragmentManager fragmentManager = getSupportFragmentManager();
    final Fragment genresFragment = fragmentManager.findFragmentByTag(TAB_GENRES);
    final Fragment songsFragment = fragmentManager.findFragmentByTag(FRAGMENT_FILTERED);

    final FragmentTransaction ft = fragmentManager.beginTransaction();
    // The genres fragment is looked up by its tab tag. It is detached rather than removed, so
    // popping the back stack attaches it again.
    ft.detach(genresFragment);

    // A previous filtered list is replaced, so at most one fragment holds the FRAGMENT_FILTERED
    // tag.
    if (songsFragment != null) ft.remove(songsFragment);
    final Fragment songsFragment2 = new SongsListFargment();
    songsFragment2.setArguments(hitArgs);
    ft.add(getFragmentsContainer(), songsFragment2, FRAGMENT_FILTERED);

    // Pushed to the back stack, so Back undoes the swap and shows the genres list again.
    ft.addToBackStack(null);
    ft.commit();
  }

  /* ================ APPLICATION FLOW ================ */

  @Override
  public void onSongDownload(final Song song) {
    // This and the other listener methods below only forward to applicationFlow, which holds the
    // flow logic.
    applicationFlow.onSongDownload(song);
  }


  @Override
  public void onSongPlay(final Song song) {
    applicationFlow.onSongPlay(song);
  }

  @Override
  public void onSongFilter(final Song song) {
    applicationFlow.onSongFilter(song);
  }

  @Override
  public void onAuthSessionGot() {
    applicationFlow.onAuthSessionGot();
  }

  @Override
  public void onAuthNeedLoginForm() {
    applicationFlow.onAuthNeedLoginForm();
  }

  @Override
  public void onAuthError(final String message) {
    applicationFlow.onAuthError(message);
  }

  @Override
  public void onPasswordSent(final String message) {
    applicationFlow.onPasswordSent(message);
  }

  @Override
  public void onLoginData(final LoginDialogFragment fragment, final String number, final String password) {
    applicationFlow.onLoginData(fragment, number, password);
  }

  @Override
  public void onGetPasswordData(final LoginDialogFragment fragment, final String number) {
    applicationFlow.onGetPasswordData(fragment, number);
  }

  @Override
  public void onAuthStart(final AfterAuthOperation afterAuthAction) {
    applicationFlow.onAuthStart(afterAuthAction);
  }

  @Override
  public void onActivationStart(final AfterAuthOperation afterAuthAction) {
    applicationFlow.onActivationStart(afterAuthAction);
  }

  @Override
  public void onStatusGot() {
    applicationFlow.onStatusGot();
  }

}
