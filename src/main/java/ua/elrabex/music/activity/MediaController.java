/*
 * Connects a sliding player drawer to a streaming playback service and keeps its title, time
 * label, seek bar and play button in step with that service. Song choices and button presses go
 * through play and pausePlay, which call into the base controller; the base controller then calls
 * back onPlayingChanged, onPreparingChanged, onServiceConnected and onCompleted. durationHandler
 * redraws progress about once a second while playback runs, and draggingState stops those redraws
 * while the user drags the seek bar. saveState and restore carry drawer, song, pause and time
 * state across activity recreation.
 */
package ua.elrabex.music.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.stanfy.audio.StreamingPlayback;
import com.stanfy.audio.StreamingPlaybackController;
import com.stanfy.audio.StreamingPlaybackService;
import com.stanfy.utils.GUIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import ua.elrabex.music.R;
import ua.elrabex.music.app.model.Song;
import ua.elrabex.music.service.PlayerService;

/**
 * Sample player controller.
 */
public class MediaController extends StreamingPlaybackController {

  /** Time format. */
  private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("mm:ss");
  static {
    // UTC keeps the formatted Date an elapsed time: 65000 ms shows as 01:05 whatever the device
    // time zone is.
    TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /** Message. */
  private static final int MSG_SET_PROGRESS = 10;
  
  
  /**
   * Not read by any code here.
   */
  private static final boolean DEBUG = false;
  
  /**
   * Bundle keys used by saveState and restore.
   */
  private static final String SAVE_OPEN = "_mc_save_open";
  
  private static final String SAVE_TIME = "_mc_save_time";
  
  private static final String SAVE_PAUSE = "_mc_save_pause";
  
  private static final String SAVE_SONG = "_mc_save_song";
  
  /** Song last played. */
  private Song lastSong;
  
  /** Date for time formatting. */
  private final Date dateBuffer = new Date(0);

  /** Player controls drawer. */
  private final SlidingDrawer playerControls;

  /** Song title. */
  private final TextView titleText;
  
  /** Time view. */
  private final TextView timeText;
  
  /** Progress view. */
  private final SeekBar progressView;

  /** Play button. */
  private final ImageButton playButton;

  /** Preparing view. */
  private final View progressPreparingView;
  
  /** Dragging state. */
  private boolean draggingState;

  /**
   * @param context context instance
   * @param playerControls player controls drawer
   */
  public MediaController(final Context context, final SlidingDrawer playerControls) {
    // Field initializers run after this super call and before the lines below, so seekListener,
    // clickListener and durationHandler already exist when they are wired to views here.
    super(context);
    this.playerControls = playerControls;
    this.titleText = (TextView) playerControls.findViewById(R.id.song_title);
    this.timeText = (TextView) playerControls.findViewById(R.id.time);
    this.progressView = (SeekBar) playerControls.findViewById(R.id.seeker);
    // The seek bar works in thousandths of the track: 250 means a quarter of the duration.
    progressView.setMax(1000);
    progressView.setOnSeekBarChangeListener(seekListener);
    // The seek bar stays disabled until onPlayingChanged sees playback.
    progressView.setEnabled(false);
    this.playButton = (ImageButton) playerControls.findViewById(R.id.play);
    playButton.setOnClickListener(clickListener);
    this.progressPreparingView = playerControls.findViewById(R.id.player_loading);

    // With no song yet, this disables the play button and clears the title.
    render();
  }

  @Override
  protected Class<? extends StreamingPlaybackService> getServiceClass() {
    return PlayerService.class;
  }

  /**
   * @return view for player controls
   */
  public View getPlayerControls() {
    return playerControls;
  }

  /**
   * @param song song to play
   */
  public void playSample(final Song song) {
    final Song oldSong = lastSong;
    this.lastSong = song;
    // A different song clears the pause flag so that play starts the new URI instead of resuming
    // the old stream. Picking the same song while paused keeps the flag, and play resumes it.
    if (lastSong != oldSong) { // cleanup old song
      setPaused(false);
      
      render();
    }
    if (song != null) { // play new song
      if (!playerControls.isOpened()) {
        playerControls.animateOpen();
      }
      play();
    }
  }

  /** Save current state. */
  public void saveState(final Bundle outState) {
    outState.putBoolean(SAVE_OPEN, playerControls.isOpened());
    outState.putSerializable(SAVE_SONG, lastSong);
    final boolean playing = isPlaying();
    // Time is saved only when not playing; while playing, restore takes the time again from the
    // service.
    if (!playing) {
      outState.putLong(SAVE_TIME, dateBuffer.getTime());
    }
    outState.putBoolean(SAVE_PAUSE, isPaused());
  }
  
  /** Update views. */
  public void restore(final Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      if (savedInstanceState.getBoolean(SAVE_OPEN, false)) {
        playerControls.open();
      }
      
      // Restores the pause flag before onPlayingChanged so that the button image matches the saved
      // state.
      setPaused(savedInstanceState.getBoolean(SAVE_PAUSE));
      onPlayingChanged();
      
      this.lastSong = (Song) savedInstanceState.getSerializable(SAVE_SONG);
      render();
      
      // Without a saved time this falls back to the buffer's current value, which is 0 in a fresh
      // instance.
      final long time = savedInstanceState.getLong(SAVE_TIME, dateBuffer.getTime());
      drawTime(time);
      // The seek bar is reset only when nothing has played and no playback is bound.
      if (time == 0 && getStreamingPlayback() == null) {
        progressView.setProgress(0);
      }
    }
  }
  
  @Override
  protected void onError() {
    GUIUtils.shortToast(getContext(), R.string.play_error);
  }
  
  /**
   * Set time text by a value.
   * @param time time value
   */
  private void drawTime(final long time) {
    // Reuses one Date instead of allocating one for every tick.
    dateBuffer.setTime(time);
    timeText.setText(TIME_FORMAT.format(dateBuffer));
  }

  /** Start playing. */
  private void play() {
    final Song lastSong = this.lastSong;
    if (lastSong == null) { return; }
    // A paused stream resumes in place. Otherwise the song's sample URI is sent to the service
    // with title and author extras, which onServiceConnected reads back later.
    if (isPaused()) {
      callResume();
    } else {
      final Bundle params = new Bundle();
      params.putString("title", lastSong.getTitle());
      params.putString("author", lastSong.getAuthor());
      callPlay(lastSong.getSampleUri(), 100, params);
      progressView.setProgress(0);
    }
    // Starts the once-a-second progress loop in durationHandler.
    durationHandler.sendEmptyMessage(MSG_SET_PROGRESS);
  }

  /** Pause playing. */
  private void pausePlay() {
    if (isPlaying()) {
      callPause();
      // Drops any scheduled tick so the loop stops while paused.
      durationHandler.removeMessages(MSG_SET_PROGRESS);
    }
  }


  private void render() {
    if (lastSong == null) {
      playButton.setEnabled(false);
      titleText.setText(null);
    } else {
      playButton.setEnabled(true);
      titleText.setText(getContext().getString(R.string.player_song_title_format, lastSong.getAuthor(), lastSong.getTitle()));
    }
  }

  @Override
  public void stop() {
    super.stop();
    // Without this, an already scheduled tick would run once more after stopping.
    durationHandler.removeMessages(MSG_SET_PROGRESS); // ensure there aren't more scheduled messages
  }
  
  /** Handler responsible for update progress. */
  private final Handler durationHandler = new Handler() {

    @Override
    public void handleMessage(final Message msg) {
      switch (msg.what) {
      case MSG_SET_PROGRESS:
        final int pos = setProgress();
        if (!draggingState && isPlaying()) {
          // The next tick is timed to the next whole second of playback. For example, at 2350 ms
          // it waits 1000 - 350 = 650 ms. The loop ends when playback stops or the user starts
          // dragging.
          sendEmptyMessageDelayed(MSG_SET_PROGRESS, 1000 - (pos % 1000));
        }
        break;
      

      default:
        break;
      }
    }

  };
  
  /** Seek listener. */
  private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onStartTrackingTouch(final SeekBar bar) {
      // While dragging, setProgress returns early, and scheduled ticks are cancelled so they do
      // not move the thumb under the finger.
      draggingState = true;
      durationHandler.removeMessages(MSG_SET_PROGRESS);
    }
    @Override
    public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
      // Only user drags during playback seek; changes made by setProgress come in with fromUser
      // false.
      if (!fromUser || !isPlaying()) {
        return;
      }

      final StreamingPlayback player = getStreamingPlayback();
      if (player == null) { return; }

      try {
        final long duration = player.getDuration();
        // Maps the 0..1000 scale back to milliseconds: progress 250 of a 120000 ms track seeks to
        // 30000 ms.
        final long newposition = (progress * duration) / 1000L;
        player.seekTo((int) newposition);
        drawTime(newposition);
      } catch (final RemoteException e) {
        Log.e("StreamingController", "Cannot call playback service");
      }
    }
    @Override
    public void onStopTrackingTouch(final SeekBar bar) {
      draggingState = false;
      // Redraws from the real position once dragging ends, then restarts the tick loop if still
      // playing.
      setProgress();
      if (isPlaying()) {
        durationHandler.sendEmptyMessage(MSG_SET_PROGRESS);
      }
    }
  };


  /** Play button click listener. */
  private final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      // The single button toggles between pausing and playing.
      if (isPlaying()) {
        pausePlay();
      } else {
        play();
      }
    }
  };
  
  
  @Override
  protected void onPlayingChanged() {
    setPlayButtonView();
    // Seeking is allowed only during playback.
    progressView.setEnabled(isPlaying());
    setProgress();
  }

  @Override
  protected void onServiceConnected() {
    // After the service is bound, a track it already holds is rebuilt into lastSong from the info
    // bundle, so the drawer shows it after the activity is recreated. The info bundle must carry
    // the URL as a Uri under "url".
    if (isHasInfo()) {
      if (!playerControls.isOpened()) {
        playerControls.open();
      }
      final Bundle info = getCurrentAudioInfo();
      final String title = info.getString("title");
      if (title != null) {
        lastSong = new Song();
        lastSong.setTitle(title);
        lastSong.setAuthor(info.getString("author"));
        lastSong.setSampleURL(((Uri)info.getParcelable("url")).toString());
        render();
      }
    }
    if (isPlaying()) {
      durationHandler.sendEmptyMessage(MSG_SET_PROGRESS);
    }
  }
  
  @Override
  protected void onPreparingChanged() {
    setPlayButtonView();
    // The tick loop restarts when preparing ends and is cancelled while a stream is preparing.
    if (!isPreparing()) {
      durationHandler.sendEmptyMessage(MSG_SET_PROGRESS);
    } else {
      durationHandler.removeMessages(MSG_SET_PROGRESS);
    }
  }
  
  @Override
  protected void onCompleted() {
    // Fills the bar at the end of the track, because the last tick may land short of the maximum.
    progressView.setProgress(progressView.getMax());
  }
  
  /** Set play button view. */
  private void setPlayButtonView() {
    final boolean prepare = isPreparing();
    final int level;
    if (prepare) {
      // Image levels: 2 while preparing, 1 while playing, and 0 when paused or stopped. The
      // loading view is shown only while preparing.
      level = 2;
    } else if (isPaused()) {
      level = 0;
    } else {
      level = isPlaying() ? 1 : 0;
    }
    playButton.setImageLevel(level);
    progressPreparingView.setVisibility(prepare ? View.VISIBLE : View.GONE);
  }
  
  /** Set progress value. */
  private int setProgress() {
    final StreamingPlayback player = getStreamingPlayback();
    // Returns 0 when there is nothing to measure; the handler then uses a full 1000 ms delay.
    if (player == null || draggingState || !isPlaying()) {
      return 0;
    }
    final int position;
    try {
      position = player.getPosition();
      final int duration = player.getDuration();

      if (progressView != null) {
        if (duration > 0) {
          // use long to avoid overflow
          final long pos = 1000L * position / duration;
          progressView.setProgress((int) pos);
        }
      }
    
      drawTime(position);
    } catch (final RemoteException e) {
      Log.e("StreamingController", "Cannot get player info", e);
      return 0;
    }
    
    // The handler uses this position in milliseconds to align its next tick.
    return position;
  }
  

}
