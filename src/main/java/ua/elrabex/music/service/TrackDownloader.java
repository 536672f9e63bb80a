/*
 * Default track downloader. It resolves a Music folder on external storage and enqueues each
 * download with the library's DownloadsService, using an id it chooses itself. The caller keeps
 * that id to match the completion intent later. Subclasses override the destination and enqueue
 * steps, and ensureDestinationLibrary follows the overridden directory.
 */
package ua.elrabex.music.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.stanfy.app.service.DownloadsService;

import java.io.File;

import ua.elrabex.music.app.model.Song;

class TrackDownloader {

  /** Logging tag. */
  static final String TAG = "TrackDownloader";

  /** Debug flag. */
  static final boolean DEBUG = false;

  /** System context. */
  final Context context;

  /** Constructor. */
  public TrackDownloader(final Context context) {
    this.context = context;
  }

  /** Ensure destination library exists. */
  public void ensureDestinationLibrary() {
    File f = getDestinationDirectory();
    // Creates the directory and any missing parents.
    f.mkdirs();
  }

  /** @return Downloads directory. */
  public File getDestinationDirectory() {
    return new File(Environment.getExternalStorageDirectory(), "Music");
  }

  /** Process download. */
  public long process(final Uri downloadUri, final Song song) {
    // The id is chosen before enqueueing, so the same value goes into the request and is returned
    // to the caller.
    final long id = DownloadsService.nextId(context);
    final DownloadsService.Request reqAction = new DownloadsService.Request();
    reqAction.setId(id);
    reqAction.setUri(downloadUri);
    reqAction.setTitle(song.getTitle());
    reqAction.setDescription(song.getAuthor());
    reqAction.setDestinationUri(Uri.fromFile(new File(getDestinationDirectory(), song.getFileName())));
    final Intent serviceIntent = new Intent(context, DownloadsService.class)
      .setAction("com.stanfy.download.action.ENQUEUE")
      .putExtra("request", reqAction)
    ;
    // Enqueueing is asynchronous; this returns once the intent is sent, not when the download
    // finishes.
    context.startService(serviceIntent);
    return id;
  }

  /** @return download intent result state. */
  public boolean isSuccessful(final Intent complete) {
    // A completion intent without the "error" extra counts as successful.
    return !complete.getBooleanExtra("error", false);
  }

}
