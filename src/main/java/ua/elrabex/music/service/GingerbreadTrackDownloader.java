/*
 * Downloads tracks through the platform DownloadManager and saves them in the public Music
 * directory. It is loaded by reflection on Gingerbread and later. It overrides the destination and
 * enqueue steps and returns the DownloadManager's id.
 */
package ua.elrabex.music.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import ua.elrabex.music.app.model.Song;

class GingerbreadTrackDownloader extends TrackDownloader {

  /** Constructor. */
  public GingerbreadTrackDownloader(final Context ctx) {
    super(ctx);
  }

  @Override
  public File getDestinationDirectory() {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
  }

  @Override
  public long process(final Uri downloadUri, final Song song) {
    final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    final DownloadManager.Request reqAction = new DownloadManager.Request(downloadUri)
      .setTitle(song.getTitle())
      .setDescription(song.getAuthor())
      ;
    final String fileName = song.getFileName();
    // Sets the same file that getDestinationDirectory and the song file name give, so the delete
    // below and later lookups point at the download.
    reqAction.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName);
    // remove file if it exists
    final File file = new File(getDestinationDirectory(), fileName);
    // Deletes any old file with the same name before enqueueing the download.
    if (file.exists()) {
      file.delete();
    }
    return manager.enqueue(reqAction);
  }

}
