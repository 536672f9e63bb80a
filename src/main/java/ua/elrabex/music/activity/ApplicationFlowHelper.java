/*
 * Takes the song and auth events that MainActivity forwards and turns each one into a request on
 * the activity's AuthLogicFragment. Each request first shows the activity's spinner. The matching
 * listener callback (session got, login needed, error, password sent, status got) hides the
 * spinner again. Work that must wait for authorization is wrapped as an AfterAuthOperation and
 * handed to the fragment through setAfterAuthAction before the request that leads to it is sent.
 * The helper holds no state of its own beyond the activity reference.
 */
package ua.elrabex.music.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.stanfy.stats.StatsManagerAdapter;

import ua.elrabex.music.R;
import ua.elrabex.music.activity.fragment.AuthLogicFragment;
import ua.elrabex.music.activity.fragment.LoginDialogFragment;
import ua.elrabex.music.activity.fragment.SongsListFargment;
import ua.elrabex.music.app.AuthManager;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.model.Genre;
import ua.elrabex.music.app.model.Song;

/** Handle changes in application state. */
class ApplicationFlowHelper implements SongsListFargment.SongAuthActionsListener, LoginDialogFragment.LoginDataListener,
    AuthLogicFragment.AuthLogicListener {

  /** Main activity object. */
  private final MainActivity mainActivity;

  /**
   * @param activity activity object
   */
  public ApplicationFlowHelper(final MainActivity activity) {
    // The activity reaches its authLogicFragment and mediaController fields directly, so those
    // must be set before any callback arrives here.
    this.mainActivity = activity;
  }

  @Override
  public void onSongDownload(final Song song) {
    // There are three cases. If the user is not authorized, a session is requested and the
    // download is stored for later. If authorized with a current status, the download starts at
    // once. Otherwise the status is fetched first. Example: authorized but stale, then service
    // inactive leads to activation instead of download.
    final DownloadAction action = new DownloadAction(song);

    final AuthManager authManager = mainActivity.getApp().getAuthManager();
    if (!authManager.isAuthorized()) {
      onAuthStart(action);
    } else if (authManager.isStatusActual()) {
      action.perform(mainActivity.getApplicationContext());
    } else {
      // we have to update status
      mainActivity.showProgress();
      // The stored operation is replaced, not queued, so a later setAfterAuthAction before the
      // status reply overrides this one.
      mainActivity.authLogicFragment.setAfterAuthAction(new AfterAuthOperation() {
        @Override
        public void perform(final Context appContext) {
          if (authManager.isServiceActive()) {
            action.perform(appContext);
          } else {
            // Activation is passed the same download so it can run after subscribing.
            onActivationStart(action);
          }
        }
      });
      mainActivity.authLogicFragment.sendGetStatus();
    }
  }

  @Override
  public void onAuthStart(final AfterAuthOperation afterAuthAction) {
    mainActivity.showProgress();
    // The action is stored before the session request, so it is already in place when the reply
    // comes back.
    mainActivity.authLogicFragment.setAfterAuthAction(afterAuthAction);
    mainActivity.authLogicFragment.sendGetSession();
  }

  @Override
  public void onLoginData(final LoginDialogFragment fragment, final String number, final String password) {
    mainActivity.showProgress();
    mainActivity.authLogicFragment.sendAuthRequest(number, password);
  }

  @Override
  public void onGetPasswordData(final LoginDialogFragment fragment, final String number) {
    mainActivity.showProgress();
    mainActivity.authLogicFragment.sendGetPassword(number);
  }

  @Override
  public void onAuthSessionGot() {
    final StatsManagerAdapter statsManager = mainActivity.getApp().getStatsManager();
    statsManager.event("Authentication");

    mainActivity.hideProgress();
    // The login dialog is looked up by the "login" tag used in onAuthNeedLoginForm. It is
    // dismissed only if it is present and showing, because a session can arrive without the form.
    final LoginDialogFragment loginForm =
        (LoginDialogFragment)mainActivity.getSupportFragmentManager().findFragmentByTag("login");
    if (loginForm != null && loginForm.isVisible()) loginForm.dismiss();
  }

  @Override
  public void onAuthNeedLoginForm() {
    mainActivity.hideProgress();
    final LoginDialogFragment loginFragment = new LoginDialogFragment();
    loginFragment.show(mainActivity.getSupportFragmentManager(), "login");
  }

  @Override
  public void onAuthError(final String message) {
    mainActivity.hideProgress();
    // TextUtils.isEmpty treats both null and "" as empty, so either case shows the default server
    // error text.
    if (!TextUtils.isEmpty(message))
      Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
    else
      Toast.makeText(mainActivity, R.string.error_server_default, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onPasswordSent(final String message) {
    mainActivity.hideProgress();
    Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSongFilter(final Song song) {
    // The tab is switched first, so the tab manager's cleanup of an old filtered list runs before
    // the new one is added. The Genre is built from the song's own genre fields, not loaded.
    mainActivity.getTabManager().setCurrentTabByTag("genres");
    final Genre genre = new Genre();
    genre.setId(song.getGenreId());
    genre.setName(song.getGenreFullName());
    mainActivity.onGenreSelected(genre);
  }

  @Override
  public void onSongPlay(final Song song) {
    mainActivity.getApp().getStatsManager().event("SamplePlay");
    mainActivity.mediaController.playSample(song);
  }

  @Override
  public void onActivationStart(final AfterAuthOperation afterAuthAction) {
    // The spinner appears only when startActivation returns true.
    if (mainActivity.authLogicFragment.startActivation(afterAuthAction)) mainActivity.showProgress();
  }

  @Override
  public void onStatusGot() {
    mainActivity.hideProgress();
    mainActivity.statusUpdate();
  }

  /** Go to settings screen. */
  public void goToSettings() {
    // An unauthorized user opens settings directly. Otherwise the fragment decides, and the
    // spinner shows only if startSettings returns true.
    if (!mainActivity.getApp().getAuthManager().isAuthorized()) {
      mainActivity.startActivity(ElrabexMusic.settingsIntent(mainActivity));
    } else {
      if (mainActivity.authLogicFragment.startSettings()) mainActivity.showProgress();
    }
  }

  /** Request status. */
  public void requestStatus() {
    // No spinner is shown here, unlike the other requests.
    mainActivity.authLogicFragment.sendGetStatus();
  }

}
