/*
 * Streaming playback service with pause enabled. It shows the current title as the notification
 * ticker and uses the app's main screen as the control activity.
 */
package ua.elrabex.music.service;

import android.app.Notification;
import android.content.Intent;

import com.stanfy.audio.StreamingPlaybackService;

import ua.elrabex.music.app.ElrabexMusic;

public class PlayerService extends StreamingPlaybackService {

  /** Constructor. */
  public PlayerService() {
    super(false, false);
    setAllowPause(true);
  }

  @Override
  protected Notification setupNotification(final Notification notification) {
    notification.tickerText = getTitle();
    return super.setupNotification(notification);
  }

  @Override
  protected Intent getControlActivityIntent() {
    return ElrabexMusic.mainIntent(this);
  }

}
