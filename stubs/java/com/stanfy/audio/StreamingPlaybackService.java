// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/** Plays one stream URL with a MediaPlayer; bound locally by a StreamingPlaybackController. */
public abstract class StreamingPlaybackService extends Service implements StreamingPlayback,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
  private static final int NOTIFICATION_ID = 0x5a5a;

  /** Controller hooks. */
  interface Listener {
    void onPlayingChanged();
    void onPreparingChanged();
    void onCompleted();
    void onError();
  }

  /** Local binder. */
  class LocalBinder extends Binder {
    StreamingPlaybackService getService() { return StreamingPlaybackService.this; }
  }

  private final IBinder binder = new LocalBinder();
  private boolean allowPause;
  private MediaPlayer player;
  private boolean preparing;
  private Bundle audioInfo;
  private Listener listener;

  /** The two flags are taken for the callers and not used by this stand-in. */
  protected StreamingPlaybackService(final boolean flag1, final boolean flag2) { }

  protected void setAllowPause(final boolean allowPause) { this.allowPause = allowPause; }

  protected Notification setupNotification(final Notification notification) { return notification; }

  protected Intent getControlActivityIntent() { return null; }

  /** @return title of the current audio */
  protected String getTitle() { return audioInfo != null ? audioInfo.getString("title") : null; }

  @Override
  public IBinder onBind(final Intent intent) { return binder; }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) { return START_NOT_STICKY; }

  @Override
  public void onDestroy() {
    release();
    super.onDestroy();
  }

  void setListener(final Listener listener) { this.listener = listener; }

  Bundle getAudioInfo() { return audioInfo; }

  boolean isPreparing() { return preparing; }

  boolean isPlaying() { return player != null && !preparing && player.isPlaying(); }

  void play(final Uri uri, final int volume, final Bundle params) {
    release();
    audioInfo = params != null ? new Bundle(params) : new Bundle();
    audioInfo.putParcelable("url", uri);
    startService(new Intent(this, getClass()));
    player = new MediaPlayer();
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    player.setVolume(volume / 100f, volume / 100f);
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
    try {
      player.setDataSource(this, uri);
      preparing = true;
      player.prepareAsync();
    } catch (final IOException e) {
      Log.w("StreamingPlayback", "Cannot play " + uri, e);
      release();
      if (listener != null) { listener.onError(); }
    }
    if (listener != null) { listener.onPreparingChanged(); }
  }

  void pause() {
    if (player == null || preparing) { return; }
    if (allowPause) { player.pause(); } else { release(); }
    if (listener != null) { listener.onPlayingChanged(); }
  }

  void resume() {
    if (player == null || preparing) { return; }
    player.start();
    if (listener != null) { listener.onPlayingChanged(); }
  }

  @Override
  public int getDuration() { return player != null && !preparing ? player.getDuration() : 0; }

  @Override
  public int getPosition() { return player != null && !preparing ? player.getCurrentPosition() : 0; }

  @Override
  public void seekTo(final int position) {
    if (player != null && !preparing) { player.seekTo(position); }
  }

  @Override
  public void onPrepared(final MediaPlayer mp) {
    preparing = false;
    mp.start();
    showNotification();
    if (listener != null) {
      listener.onPreparingChanged();
      listener.onPlayingChanged();
    }
  }

  @Override
  public void onCompletion(final MediaPlayer mp) {
    cancelNotification();
    if (listener != null) {
      listener.onPlayingChanged();
      listener.onCompleted();
    }
    stopSelf();
  }

  @Override
  public boolean onError(final MediaPlayer mp, final int what, final int extra) {
    release();
    if (listener != null) {
      listener.onPreparingChanged();
      listener.onError();
    }
    stopSelf();
    return true;
  }

  private void release() {
    preparing = false;
    cancelNotification();
    if (player != null) {
      player.release();
      player = null;
    }
  }

  private void showNotification() {
    final Notification notification = new Notification();
    notification.icon = android.R.drawable.ic_media_play;
    notification.when = System.currentTimeMillis();
    notification.flags |= Notification.FLAG_ONGOING_EVENT;
    final Intent control = getControlActivityIntent();
    if (control != null) {
      notification.contentIntent = PendingIntent.getActivity(this, 0, control, PendingIntent.FLAG_IMMUTABLE);
    }
    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, setupNotification(notification));
  }

  private void cancelNotification() {
    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
  }
}
