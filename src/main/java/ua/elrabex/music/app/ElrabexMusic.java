/*
 * Application class that sets up the app's framework hooks: the authorization manager, the main
 * and tools service classes, action bar support, the server request helper, an HTTP client pool
 * with cookies enabled, and a Flurry-backed statistics manager. The request helper receives the
 * same authority string that is set for the images store in onCreate. It also offers a blocking
 * media-scanner call for downloaded files, and static factories that build the intents for the
 * app's activities and for download work in the tools service.
 */
package ua.elrabex.music.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.stanfy.app.Application;
import com.stanfy.app.HttpClientsPool;
import com.stanfy.serverapi.RequestMethodHelper;
import com.stanfy.stats.FlurryStatsManager;
import com.stanfy.stats.StatsManager;
import com.stanfy.stats.StatsManagerAdapter;

import java.io.File;
import java.util.concurrent.Semaphore;

import ua.elrabex.music.activity.ActivationActivity;
import ua.elrabex.music.activity.MainActivity;
import ua.elrabex.music.activity.SettingsActivity;
import ua.elrabex.music.activity.base.ActivityBehavior;
import ua.elrabex.music.activity.base.ElrabexMusicActionBarSupport;
import ua.elrabex.music.app.api.ElrabexMusicRequestMethodHelper;
import ua.elrabex.music.app.model.Song;
import ua.elrabex.music.service.ElrabexMusicService;
import ua.elrabex.music.service.ElrabexToolsService;

/**
 * Application class.
 */
public class ElrabexMusic extends Application {

  /** Broadcast action for download notifications. */
  public static final String ACTION_DOWNLOAD_NOTIFICATION = "ua.elrabex.music.DOWNLOAD_NOTIFICATION";
  
  /** Authority. */
  public static final String APP_AUTHORITY = "ua.elrabex.music";

  private static final boolean DEBUG = false;
  
  private static final String TAG = "ElrabexMusic";
  
  /** Authorization manager. */
  private AuthManager authManager = null;
  
  /** Media scanner connection for scanning files. */
  private MediaScannerConnection mediaScannerConnection; 
  
  /** @return authorization manager */
  public AuthManager getAuthManager() {
    // Null until onCreate has run.
    return authManager;
  }
  
  /** @see com.stanfy.app.Application#onCreate() */
  @Override
  public void onCreate() {
    super.onCreate();
    setImagesDAOAuthority(APP_AUTHORITY);
    // Created after super.onCreate() so that the framework's own setup runs first.
    authManager = new AuthManager(this);
  }
  
  @Override
  public Class<?> getApplicationServiceClass() {
    return ElrabexMusicService.class;
  }

  @Override
  public Class<?> getApplicationToolsServiceClass() {
    return ElrabexToolsService.class;
  }
  
  @Override
  public ElrabexMusicActionBarSupport createActionBarSupport() {
    return new ElrabexMusicActionBarSupport();
  }
  
  @Override
  protected RequestMethodHelper createRequestMethodHelper() {
    return new ElrabexMusicRequestMethodHelper(this, APP_AUTHORITY);
  }

  @Override
  protected ActivityBehavior createActivityBehavior(Activity activity) {
    return new ActivityBehavior(activity);
  }
  
  @Override
  protected HttpClientsPool createHttpClientsPool() {
    // Anonymous pool subclass whose only change is turning cookie support on for its clients.
    return new HttpClientsPool(this) {
      @Override
      protected boolean isCookieSupported() { return true; }
    };
  }
  
  @Override
  protected StatsManager createStatsManager() {
    return new FlurryStatsManager("FLURRY_API_KEY"); 
  }
  @Override
  public synchronized StatsManagerAdapter getStatsManager() {
    // The cast relies on the manager returned by the superclass being a StatsManagerAdapter.
    return ((StatsManagerAdapter) super.getStatsManager());
  }
  
  /** Scans the given file and blocks until the scan finishes or the scanner disconnects. */
  public synchronized void scanMedia(File destinationFile) {
    if (mediaScannerConnection == null) {
      // Starts with zero permits, so the acquire below blocks until one of the callbacks releases
      // it.
      final Semaphore syncPoint = new Semaphore(0);
      mediaScannerConnection = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
          // Disconnecting and clearing the field lets the next call open a fresh connection.
          mediaScannerConnection.disconnect();
          mediaScannerConnection = null;
          syncPoint.release();
        }

        @Override
        public void onMediaScannerConnected() {
          // Guards against the field having been cleared by a disconnect before the connection
          // came up.
          if (mediaScannerConnection != null) {
            mediaScannerConnection.scanFile(destinationFile.getAbsolutePath(), "audio/*");
          }
        }

      }) {
        @Override
        public void onServiceDisconnected(ComponentName className) {
          super.onServiceDisconnected(className);
          // Clears the field only if it still points at this connection, so a newer connection is
          // left alone.
          if (mediaScannerConnection == this) { mediaScannerConnection = null; }
          syncPoint.release();
        }
      };
      mediaScannerConnection.connect();
      // Blocks the caller, ignoring interrupts, until the scan completes or the scanner service
      // disconnects; if a connection already exists, the method returns without scanning.
      syncPoint.acquireUninterruptibly();
    }
  }

  
  /** @param context context
   * @return main activity intent */
  public static Intent mainIntent(final Context context) {
    return new Intent(context, MainActivity.class);
  }

  /** @param context context
   * @return settings activity intent */
  public static Intent settingsIntent(final Context context) {
    return new Intent(context, SettingsActivity.class);
  }

  public static Intent downloadTrackIntent(final Context ctx, final Song song) {
    // Sends the song as the "track" extra, so Song must be serializable or parcelable for putExtra
    // to accept it.
    return new Intent(ctx, ElrabexToolsService.class)
     .setAction("ua.elrabex.music.DOWNLOAD_TRACK").putExtra("track", song);
  }
  
  public static Intent activationIntent(final Context ctx) {
    return new Intent(ctx, ActivationActivity.class);
  }
  
  public static Intent downloadCompletedIntent(final Context ctx, final long downloadId, final Boolean error) {
    final Intent i = new Intent(ctx, ElrabexToolsService.class)
     .setAction("ua.elrabex.music.DOWNLOAD_COMPLETED").putExtra("download_id", downloadId);
    // When error is null no "error" extra is added at all, rather than false being stored.
    if (error != null) {
      i.putExtra("error", error);
    }
    return i;
  }

  
}
