// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

/** Binds a StreamingPlaybackService between start() and stop() and drives it. */
public abstract class StreamingPlaybackController {
  private final Context context;
  private StreamingPlaybackService service;
  private boolean bound;
  private boolean paused;
  /** Play call waiting for the connection. */
  private Object[] pendingPlay;

  private final StreamingPlaybackService.Listener listener = new StreamingPlaybackService.Listener() {
    @Override
    public void onPlayingChanged() { StreamingPlaybackController.this.onPlayingChanged(); }
    @Override
    public void onPreparingChanged() { StreamingPlaybackController.this.onPreparingChanged(); }
    @Override
    public void onCompleted() { StreamingPlaybackController.this.onCompleted(); }
    @Override
    public void onError() { StreamingPlaybackController.this.onError(); }
  };

  private final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
      if (!(binder instanceof StreamingPlaybackService.LocalBinder)) { return; }
      service = ((StreamingPlaybackService.LocalBinder) binder).getService();
      service.setListener(listener);
      if (pendingPlay != null) {
        service.play((Uri) pendingPlay[0], (Integer) pendingPlay[1], (Bundle) pendingPlay[2]);
        pendingPlay = null;
      }
      StreamingPlaybackController.this.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) { service = null; }
  };

  public StreamingPlaybackController(final Context context) { this.context = context; }

  protected abstract Class<? extends StreamingPlaybackService> getServiceClass();

  public Context getContext() { return context; }

  public void start() {
    if (!bound) { bound = context.bindService(new Intent(context, getServiceClass()), connection, Context.BIND_AUTO_CREATE); }
  }

  public void stop() {
    if (service != null) { service.setListener(null); }
    if (bound) { context.unbindService(connection); }
    bound = false;
    service = null;
  }

  public boolean isPlaying() { return service != null && service.isPlaying(); }

  public boolean isPaused() { return paused; }

  public void setPaused(final boolean paused) { this.paused = paused; }

  public boolean isPreparing() { return service != null && service.isPreparing(); }

  public boolean isHasInfo() { return service != null && service.getAudioInfo() != null; }

  /** @return {title, author, url (Uri)} of the current audio, or null */
  public Bundle getCurrentAudioInfo() { return service != null ? service.getAudioInfo() : null; }

  public StreamingPlayback getStreamingPlayback() { return service; }

  public void callPlay(final Uri uri, final int volume, final Bundle params) {
    paused = false;
    if (service != null) {
      service.play(uri, volume, params);
    } else {
      pendingPlay = new Object[] {uri, volume, params};
      start();
    }
  }

  public void callResume() {
    paused = false;
    if (service != null) { service.resume(); }
  }

  public void callPause() {
    paused = true;
    if (service != null) { service.pause(); }
  }

  protected void onError() { }
  protected void onPlayingChanged() { }
  protected void onServiceConnected() { }
  protected void onPreparingChanged() { }
  protected void onCompleted() { }
}
