/*
 * Runs the track download flow and completion handling for the app through intents handled in
 * onHandleIntent. A DOWNLOAD_TRACK intent asks the server for the song's download URI, blocks
 * until the response arrives, and re-enqueues itself with a DOWNLOAD_URL intent carrying that URI.
 * The DOWNLOAD_URL step hands the URI to a TrackDownloader and stores the returned download id
 * with the song in the content provider. A DOWNLOAD_COMPLETED intent later finds the song by that
 * id and posts a notification. Progress and failures are broadcast as DOWNLOAD_NOTIFICATION
 * intents with a state extra.
 */
package ua.elrabex.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.stanfy.app.service.ToolsApplicationService;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.utils.ServiceRequestPerformer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import ua.elrabex.music.R;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.ElrabexMusicOperation;
import ua.elrabex.music.app.api.builder.DownloadRequestBuilder;
import ua.elrabex.music.app.model.Song;
import ua.elrabex.music.content.ElrabexMusicContentProvider;

public class ElrabexToolsService extends ToolsApplicationService {

  /** Logging tag. */
  private static final String TAG = "Elrabex";

  /** Start the downloading. */
  public static final String ACTION_DOWNLOAD_TRACK = "ua.elrabex.music.DOWNLOAD_TRACK";

  /** Start the downloading. */
  public static final String ACTION_DOWNLOAD_URL = "ua.elrabex.music.DOWNLOAD_URL";

  /** Notify about completed download. */
  public static final String ACTION_DOWNLOAD_COMPLETED = "ua.elrabex.music.DOWNLOAD_COMPLETED";

  // Intent extras:

  /** Track data. */
  public static final String EXTRA_TRACK = "track";

  /** Download state. */
  public static final String EXTRA_DOWNLOAD_STATE = "download_state";

  /** Download identifier. */
  public static final String EXTRA_DOWNLOAD_ID = "download_id";

  /** Error code. */
  public static final String EXTRA_ERROR = "error";

  /** Human readable message. */
  public static final String EXTRA_MESSAGE = "message";

  /** Track downloader. */
  private TrackDownloader trackDownloader;

  @Override
  protected void onHandleIntent(final Intent intent) {
    final String action = intent.getAction();
    if (ACTION_DOWNLOAD_TRACK.equals(action)) {
      Song song = (Song) intent.getSerializableExtra(EXTRA_TRACK);
      downloadTrack(song);
    } else if (ACTION_DOWNLOAD_URL.equals(action)) {
      downloadByUrl(intent);
    } else if (ACTION_DOWNLOAD_COMPLETED.equals(action)) {
      onDownloadComplete(intent);
    } else {
      // Any other action goes to the base service's own handling.
      super.onHandleIntent(intent);
    }
  }

  /**
   * Broadcasts the "failed" state, with the server or local error code and message, so listeners
   * can report the failure for this song.
   */
  private void notifyFail(final Song song, final int code, final String message) {
    sendBroadcast(new Intent()
      .setAction("ua.elrabex.music.DOWNLOAD_NOTIFICATION")
      .putExtra(EXTRA_TRACK, song)
      .putExtra(EXTRA_MESSAGE, message)
      .putExtra(EXTRA_ERROR, code)
      .putExtra(EXTRA_DOWNLOAD_STATE, "failed")
    );
  }

  private void downloadTrack(final Song song) {
    // Broadcasts the "check" state before the server request, so listeners can show that the URI
    // is being looked up.
    sendBroadcast(new Intent()
      .setAction("ua.elrabex.music.DOWNLOAD_NOTIFICATION")
      .putExtra(EXTRA_TRACK, song)
      .putExtra(EXTRA_DOWNLOAD_STATE, "check")
    );
    // Starts with zero permits, so the acquire at the end blocks until one callback releases it.
    final Semaphore syncPoint = new Semaphore(0);
    final ServiceRequestPerformer performer = new ServiceRequestPerformer(this, new ServiceRequestPerformer.RequestCallback() {

      @Override
      protected boolean filterOperation(final int token, final int op) {
        // Only responses to the DOWNLOAD operation reach onError and onSuccess; other operations
        // run by the performer are ignored.
        return op == ElrabexMusicOperation.DOWNLOAD.getCode();
      }

      @Override
      protected void onError(final int token, final int operation, final ResponseData response) {
        // Released before the failure broadcast so the blocked caller resumes whatever the
        // broadcast does.
        syncPoint.release();
        notifyFail(song, response.getErrorCode(), response.getMessage());
      }

      @Override
      protected void onSuccess(final int token, final int operation, final ResponseData response) {
        final Uri downloadData = response.getData();
        // A successful response without a URI is treated as a failure, with the fixed code -200
        // and the default server error text.
        if (downloadData == null) {
          syncPoint.release();
          notifyFail(song, -200, getString(R.string.error_server_default));
        } else {
          // The URI step runs as a separate service intent rather than inline in this callback.
          startService(new Intent(ElrabexToolsService.this, ElrabexToolsService.class)
            .setAction(ACTION_DOWNLOAD_URL)
            .putExtra(EXTRA_TRACK, song)
            .setData(downloadData)
          );
          syncPoint.release();
          sendBroadcast(new Intent()
            .setAction("ua.elrabex.music.DOWNLOAD_NOTIFICATION")
            .putExtra(EXTRA_TRACK, song)
            .putExtra(EXTRA_DOWNLOAD_STATE, "started")
          );
        }
      }

    });
    // Sends the server request for this song's id; its result arrives in the callback above.
    new DownloadRequestBuilder(this, performer)
      .setSongId(song.getId())
      .execute();
    // Blocks the calling thread until onError or onSuccess has released the semaphore, so this
    // intent finishes only after the server has replied.
    syncPoint.acquireUninterruptibly();
  }


  /** @return Track downloader implementation. */
  private TrackDownloader getTrackDownloader() {
    if (trackDownloader == null) {
      // On API level 9 (Gingerbread) or later, the subclass is loaded by name through reflection
      // and built with its Context constructor.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        try {
          trackDownloader = (TrackDownloader) Class
            .forName("ua.elrabex.music.service.GingerbreadTrackDownloader")
            .getConstructor(Context.class)
            .newInstance(this);
        } catch (final Exception e) {
          // Any failure to load or build the subclass falls back to the base downloader.
          trackDownloader = new TrackDownloader(this);
        }
      } else {
        trackDownloader = new TrackDownloader(this);
      }
    }
    return trackDownloader;
  }

  /** Download file by URL. */
  private void downloadByUrl(final Intent intent) {
    final String environmentState = Environment.getExternalStorageState();
    // Without mounted external storage the request is logged and dropped, and nothing is stored.
    if (!Environment.MEDIA_MOUNTED.equals(environmentState)) {
      Log.w(TAG, "External storage is not mounted!");
    } else if (intent != null && intent.getData() != null && intent.hasExtra(EXTRA_TRACK)) {
      final TrackDownloader downloader = getTrackDownloader();
      downloader.ensureDestinationLibrary();
      final Song song = (Song) intent.getSerializableExtra(EXTRA_TRACK);
      final File destinationDirectory = downloader.getDestinationDirectory();
      // Rejects song file names that resolve outside the destination directory; for example
      // "../x.mp3" canonicalizes to the directory's parent and fails the check.
      if (!isInsideDirectory(destinationDirectory, new File(destinationDirectory, song.getFileName()))) {
        Log.w(TAG, "Invalid track file name " + song.getFileName());
        return;
      }
      // The returned id is stored with the song so onDownloadComplete can find the track by its
      // download_id column.
      final long dId = downloader.process(intent.getData(), song);
      song.setDownloadId(dId);
      // Only the file name is stored as the path; onDownloadComplete resolves it against the
      // downloader's destination directory.
      song.setFilePath(song.getFileName());
      getContentResolver().insert(ElrabexMusicContentProvider.URI_TRACKS, Song.Contract.toContentValues(song));
    }
  }

  /** @return true if file is located inside the directory. */
  private static boolean isInsideDirectory(final File directory, final File file) {
    try {
      final String base = directory.getCanonicalPath();
      final String path = file.getCanonicalPath();
      // A separator is appended to the base so that a sibling such as "/sdcard/Music2/x" does not
      // pass for "/sdcard/Music".
      return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (final IOException e) {
      // If a canonical path cannot be resolved, the file counts as outside.
      return false;
    }
  }

  /** Download complete. */
  private void onDownloadComplete(final Intent intent) {
    final TrackDownloader downloader = getTrackDownloader();
    final NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // A missing id becomes -1, which is then looked up like any other id.
    final long id = intent.getLongExtra(EXTRA_DOWNLOAD_ID, -1);
    Song song;
    // Matches the row stored by downloadByUrl using the same download id.
    final Cursor cursor = getContentResolver().query(ElrabexMusicContentProvider.URI_TRACKS, Song.Contract.COLUMNS, "download_id=" + id, null, null);
    try {
      if (cursor == null || cursor.getCount() == 0) {
        Log.w(TAG, "Unknown track " + id);
        // The finally block still closes the cursor on this early return.
        return;
      }
      cursor.moveToFirst();
      song = Song.Contract.fromCursor(cursor);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    File destinationFile = new File(downloader.getDestinationDirectory(), song.getFilePath());
    boolean success = false;
    final Notification n = new Notification(R.drawable.icon, song.getTitle(), System.currentTimeMillis());
    if (!downloader.isSuccessful(intent)) {
      // On failure the notification opens the app's main screen.
      final PendingIntent content = PendingIntent.getActivity(this, 0, ElrabexMusic.mainIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
      n.setLatestEventInfo(this, song.getTitle(), getString(R.string.download_error), content);
    } else {
      success = true;
      final Uri pathUri = Uri.fromFile(destinationFile);
      final Intent openMediaIntent = new Intent(Intent.ACTION_VIEW);
      openMediaIntent.setDataAndType(pathUri, "audio/*");
      openMediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final PendingIntent content = PendingIntent.getActivity(this, 0, openMediaIntent, 0);
      n.setLatestEventInfo(this, song.getTitle(), getString(R.string.download_success), content);
    }
    // The notification is removed when the user taps it.
    n.flags |= Notification.FLAG_AUTO_CANCEL;
    // The song id, cast to int, is the notification id, so a newer notification for the same track
    // replaces the older one.
    nManager.notify((int) song.getId(), n);
    if (success) {
      final ElrabexMusic app = (ElrabexMusic) getApplication();
      // Asks the app to scan the new file, and only for successful downloads.
      app.scanMedia(destinationFile);
    }
  }

}
