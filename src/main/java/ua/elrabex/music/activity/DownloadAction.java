/*
 * Holds one song and, when run as an after-auth step, starts the service with the download intent
 * that ElrabexMusic builds for it.
 */
package ua.elrabex.music.activity;

import android.content.Context;

import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.model.Song;

/** Download action. */
public class DownloadAction implements AfterAuthOperation {

  /** Song object. */
  private final Song song;

  /**
   * @param song song object
   */
  public DownloadAction(final Song song) {
    this.song = song;
  }

  @Override
  public void perform(final Context appContext) {
    appContext.startService(ElrabexMusic.downloadTrackIntent(appContext, song));
  }

}
