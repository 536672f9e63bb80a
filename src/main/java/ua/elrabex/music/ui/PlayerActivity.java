/*
 * Shows the full-screen player and keeps its controls in step with a bound PlayerService. onStart
 * binds the service; onServiceConnected stores it, registers this activity for player events and
 * redraws every control from the service state; onPlayerEvent then applies later changes; onStop
 * unregisters and unbinds. While a track plays, a Handler runnable reposts itself to move the time
 * bar, and seeking pauses it. The like, rating and download buttons call the server API,
 * FavoriteManager and the download manager and update the current Track object. Nearly every click
 * handler calls mPlayerService directly, so they rely on the service being connected.
 */
package ua.elrabex.music.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.TrackRating;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.util.AndroidHelper;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.Mapper;
import ua.elrabex.music.util.TypefaceSpan;
import ua.elrabex.music.util.UiHelper;

public class PlayerActivity extends OrientationActivity
    implements ServiceConnection, PlayerService.OnPlayerEventListener {

  /**
   * Intent extra; when true, the gesture overlay gets a swipe-down-to-close listener and finish()
   * plays the slide-down exit animation.
   */
  public static final String FANCY_FINISH_KEY = "fancy_finish";

  /**
   * Request code for PlayerQueueActivity, matched in onActivityResult.
   */
  private static final int PLAYER_QUEUE_REQ = 248;

  private static final String TIME_LABEL_LOADING_STUB = "--:--";
  private static final int SECS_IN_MIN = 60;
  /**
   * Delay in milliseconds between refreshes of the time bar and elapsed label, as passed to
   * Handler.postDelayed.
   */
  private static final int TIME_CONTROL_UPDATE_INTERVAL = 300;

  /**
   * Formats a count of seconds as zero-padded minutes and seconds, for example 125 gives "02:05".
   * Minutes are not wrapped into hours, so 3725 gives "62:05".
   */
  private static String prepareTimeForLabel(final int timeInSecs) {
    return String.format("%02d", timeInSecs / SECS_IN_MIN) + ":" +
           String.format("%02d", timeInSecs % SECS_IN_MIN);
  }

  private PlayerService mPlayerService;
  /**
   * Holds the result of bindService in onStart, so onStop unbinds only after a successful bind.
   */
  private boolean mIsBound;
  private TrackManager mDownloadManager;
  private ImageLoader mImageLoader;
  private McServerApi mServerApi;
  private Handler mHandler;

  private View mBackwardBtn;
  private View mForwardBtn;
  private ImageButton mPlayButton;
  private ImageButton mRepeatButton;
  private ImageButton mShuffleButton;
  private ImageButton mVolumeButton;
  private TextView mTimeBegLabel;
  private TextView mTimeEndLabel;
  private SeekBar mTimeSeekBar;
  private NetworkImageView mCoverImage;

  private View mLimitationBanner;

  private MenuItem mOverflowMenu;
  private MenuItem mOpenQueueMenuItem;
  private RatingBar mRatingBar;
  private ImageButton mLikeButton;
  private ImageButton mDownloadButton;
  private SeekBar mVolumeSeekBar;
  /**
   * Volume level to restore when the volume button unmutes. The key handler sets it one below the
   * current level on volume down, so at level 0 it becomes -1, which the volume button treats the
   * same as 0.
   */
  private int mLastVolumeValue;
  private AudioManager mAudioManager;

  /**
   * Refreshes the time bar and elapsed label from the service and posts itself again, so it keeps
   * running every interval until removeCallbacks stops it when seeking starts, when a track starts
   * loading, or in onStop.
   */
  private Runnable mTimeControlUpdater = new Runnable() {

    @Override
    public void run() {
      mTimeSeekBar.setProgress(mPlayerService.getCurrentPosition());
      mTimeBegLabel.setText(prepareTimeForLabel(mPlayerService.getCurrentPosition()));
      mHandler.postDelayed(this, TIME_CONTROL_UPDATE_INTERVAL);
    }

  };

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The setUp methods below look up views in this layout, so they must run after setContentView.
    setContentView(R.layout.activity_player);

    mDownloadManager = ((MusicClubApplication) getApplication()).getDownloadManager();
    mServerApi = new McServerApi(this);
    mImageLoader = VolleyLib.getInstance(this).getImageLoader();
    mHandler = new Handler();

    // The swipe listener is attached only when the launching intent asks for the fancy finish.
    if (getIntent().getBooleanExtra(FANCY_FINISH_KEY, false)) {
      GestureOverlayView gov = (GestureOverlayView) findViewById(R.id.gesture_overlay);
      gov.addOnGestureListener(new PlayerGestureListener());
    }

    setUpLimitNotification();
    // Must run before setUpVolumeButton, which reads mVolumeSeekBar and uses mAudioManager through
    // getStreamMusicVolume.
    setUpVolumeSeekbar();
    setUpVolumeButton();
    setUpTimeControls();
    setUpQueueControls();
    setUpTrackRelatedControls();
    
    int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
    TextView yourTextView = (TextView) findViewById(titleId);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // The menu can be built before or after the service connects, so the null checks here and in
    // the update methods allow either order.
    getMenuInflater().inflate(R.menu.player, menu);
    mOverflowMenu = menu.findItem(R.id.menu_overflow);
    mOpenQueueMenuItem = menu.findItem(R.id.action_openQueue);
    if (mPlayerService != null && mPlayerService.getCurrentTrack() != null &&
        mPlayerService.getCurrentTrack().isLocalTrack()) {
        // Local tracks hide the overflow menu (artist page, album, add to playlist).
        mOverflowMenu.setVisible(false);
    }
    // In radio mode the queue item shows the radio icon; onPlayerEvent changes it later when the
    // mode switches.
    if (mPlayerService != null && mPlayerService.isRadioPlayer()) {
        mOpenQueueMenuItem.setIcon(R.drawable.ic_radio);
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Applies the given typeface span to the whole title text of the menu item with the given id.
   */
  private void setItemTypeface(Menu menu, TypefaceSpan customTypefaceSpan,String textMenu, int idMenu) {
      SpannableString s = new SpannableString(textMenu);
      s.setSpan(customTypefaceSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      MenuItem artists_page = menu.findItem(idMenu);
      artists_page.setTitle(s);      
  }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_openQueue:
                // Opens the queue screen for a result; if it returns RESULT_OK, onActivityResult
                // closes this player as well.
                startActivityForResult(new Intent(this, PlayerQueueActivity.class), PLAYER_QUEUE_REQ);
                return super.onOptionsItemSelected(item);
            case R.id.action_player_artists_page:
                Intent intent = new Intent(PlayerActivity.this, ArtistActivity.class);
                // Opens the artist page for the first artist of the current track.
                intent.putExtra("artist", (Parcelable) mPlayerService.getCurrentTrack().getArtists().get(0));
                startActivity(intent);
                return true;
            case R.id.action_player_show_album:
                Intent albumIntent = new Intent(PlayerActivity.this, AlbumActivity.class);
                // Opens the album page for the first album of the current track.
                albumIntent.putExtra("album", (Parcelable) mPlayerService.getCurrentTrack().getAlbums().get(0));
                startActivity(albumIntent);
                return true;
            case R.id.action_player_add_to_playlist:
                 // Only subscribed users get the add-to-playlist dialog; anyone else gets an info
                 // dialog whose main button leads to login when signed out, or to subscribing when
                 // signed in.
                 if (((MusicClubApplication) getApplication()).getSessionManager().isSubscribed()) {
                    AddToPlaylistDialog dlg = AddToPlaylistDialog.newInstance(mPlayerService.getCurrentTrack());
                    dlg.show(getSupportFragmentManager(), "addToPlaylist");
                } else {
                    final boolean isUserLogged = ((MusicClubApplication) getApplicationContext()).getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(PlayerActivity.this, R.string.listening_limited_title,
                            R.string.listening_limited_msg, !isUserLogged ? getString(R.string.drawer_login) :
                            getString(R.string.profile_subscribe_short), new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(PlayerActivity.this, LoginActivity.class);

                                        startActivity(login);
                                    } else {
                                        Intent intent = new Intent();
                                         // Broadcasts a drawer navigation request with
                                         // navigation_type 3 instead of opening an activity
                                         // directly.
                                         intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                        intent.putExtra("navigation_type", 3);

                                        sendBroadcast(intent);
                                    }

                                    return true;
                                }
                            }, getString(R.string.cancel), new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    return false;
                                }
                            });
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Finishes the player when the queue screen reports RESULT_OK; other results leave it open.
    if (requestCode == PLAYER_QUEUE_REQ) {
      if (resultCode == RESULT_OK) {
        finish();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The banner stays hidden until a paid track plays without a subscription. Tapping it opens
   * login and closes the player.
   */
  private void setUpLimitNotification() {
    mLimitationBanner = findViewById(R.id.tv_listeningLimit);
    mLimitationBanner.setVisibility(View.GONE);
    mLimitationBanner.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View view) {
        Intent login = new Intent(PlayerActivity.this, LoginActivity.class);
        startActivity(login);
        finish();
      }

    });

  }

  /**
   * The volume bar is optional in the layout; when it is missing, volume setup and the key
   * handling in dispatchKeyEvent are skipped.
   */
  private void setUpVolumeSeekbar() {
    mVolumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
    if (mVolumeSeekBar != null) {
      mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      // The bar uses the music stream's own scale, so a progress value is a stream volume level.
      mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
      mVolumeSeekBar.setProgress(getStreamMusicVolume());
      mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Applies every progress change, including ones made in code by setProgress, so the
          // volume button and key handlers change the real stream volume by moving the bar.
          mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          // Remembers the level the user released on and switches the button icon to muted when
          // that level is 0.
          mLastVolumeValue = getStreamMusicVolume();
          mVolumeButton.setBackgroundResource(mLastVolumeValue == 0 ? R.drawable.player_btn_volume_off : R.drawable.player_btn_volume_on);
        }
      });
    }
  }

  /**
   * Toggles mute with the volume button. With a remembered level of, say, 6, one click sets 0 and
   * the next restores 6. If the remembered level is 0 or -1, a click sets level 1 so unmuting
   * always gives sound.
   */
  private void setUpVolumeButton() {
    if (mVolumeSeekBar != null) {
      mLastVolumeValue = getStreamMusicVolume();
      mVolumeButton = (ImageButton) findViewById(R.id.btn_volume);
      mVolumeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mLastVolumeValue != 0 && mLastVolumeValue != -1) {
            if (getStreamMusicVolume() == 0) {
              mVolumeSeekBar.setProgress(mLastVolumeValue);
              mVolumeButton.setBackgroundResource(R.drawable.player_btn_volume_on);
            } else {
              mVolumeSeekBar.setProgress(0);
              mVolumeButton.setBackgroundResource(R.drawable.player_btn_volume_off);
            }
          } else {
            mLastVolumeValue = 1;
            mVolumeSeekBar.setProgress(mLastVolumeValue);
            mVolumeButton.setBackgroundResource(R.drawable.player_btn_volume_on);
          }
        }
      });

      // The initial icon follows the current stream volume.
      mVolumeButton.setBackgroundResource(getStreamMusicVolume() == 0 ? R.drawable.player_btn_volume_off : R.drawable.player_btn_volume_on);
    }
  }

  private int getStreamMusicVolume() {
    return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * When the volume bar exists, both volume keys are consumed here and the bar and icon are
   * updated by hand; any other key goes to the default dispatch.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean handled = true;
    if (mVolumeSeekBar != null) {
      int streamVolume = getStreamMusicVolume();
      int action = event.getAction();
      int keyCode = event.getKeyCode();
      switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
          // Volume up is applied on key release. For example, at level 5 the stream rises to 6 and
          // the bar and remembered level become 6. At the top level the remembered value goes one
          // past the maximum while setProgress keeps the bar at its maximum.
          if (action == KeyEvent.ACTION_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            mLastVolumeValue = streamVolume + 1;
            mVolumeSeekBar.setProgress(mLastVolumeValue);
            // Rising from 0 means the stream is no longer muted, so the icon switches back on.
            if (streamVolume == 0) {
              mVolumeButton.setBackgroundResource(R.drawable.player_btn_volume_on);
            }
          }
          break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          // Volume down is applied on key press. At level 1 it reaches 0, so the icon switches to
          // muted. At level 0 the remembered value becomes -1 and the bar stays at 0.
          if (action == KeyEvent.ACTION_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            mLastVolumeValue = streamVolume - 1;
            mVolumeSeekBar.setProgress(mLastVolumeValue);
            if (streamVolume == 1) {
              mVolumeButton.setBackgroundResource(R.drawable.player_btn_volume_off);
            }
          }
          break;
        default:
          handled = super.dispatchKeyEvent(event);
          break;
      }
    } else {
      handled = super.dispatchKeyEvent(event);
    }
    return handled;
  }

  /**
   * Seeking stops the periodic updater and pauses playback while the user drags. Each user-driven
   * progress change seeks the service and updates the elapsed label. Releasing restarts the
   * updater and resumes playback only if it was playing when the drag began.
   */
  private void setUpTimeControls() {
    mTimeBegLabel = (TextView) findViewById(R.id.tv_timeStart);
    mTimeEndLabel = (TextView) findViewById(R.id.tv_timeEnd);
    mTimeSeekBar = (SeekBar) findViewById(R.id.seekBar_time);
    mTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      // Player state captured when the drag starts, so releasing does not start playback that was
      // paused before.
      private PlayerService.State mPrevPlayerState;

      @Override
      public void onProgressChanged(final SeekBar seekBar, final int position,
          final boolean fromUser) {
        // Changes made in code, such as the updater's setProgress, are ignored so they do not
        // seek.
        if (fromUser) {
          mTimeBegLabel.setText(prepareTimeForLabel(position));
          mPlayerService.seekToPosition(position);
        }
      }

      @Override
      public void onStartTrackingTouch(final SeekBar seekBar) {
        mHandler.removeCallbacks(mTimeControlUpdater);
        mPrevPlayerState = mPlayerService.getState();
        mPlayerService.pause();
      }

      @Override
      public void onStopTrackingTouch(final SeekBar seekBar) {
        mHandler.postDelayed(mTimeControlUpdater, TIME_CONTROL_UPDATE_INTERVAL);
        if (mPrevPlayerState == PlayerService.State.PLAYING) {
          mPlayerService.play();
        }
      }

    });
  }

  private void setUpQueueControls() {
    mBackwardBtn = findViewById(R.id.btn_backward);
    mBackwardBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        mPlayerService.backward();
      }

    });
    mForwardBtn = findViewById(R.id.btn_forward);
    mForwardBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        mPlayerService.forward();
      }

    });
    mPlayButton = (ImageButton) findViewById(R.id.btn_play);
    mPlayButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // Only PLAYING and PAUSED are toggled; in any other state the click does nothing.
        if (mPlayerService.getState() == PlayerService.State.PLAYING) {
          mPlayerService.pause();
        } else if (mPlayerService.getState() == PlayerService.State.PAUSED) {
          mPlayerService.play();
        }
      }

    });
    mRepeatButton = (ImageButton) findViewById(R.id.btn_repeat);
    mRepeatButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // Cycles the repeat mode LINEAR, then REPEAT_ALL, then REPEAT_ONE, then back to LINEAR,
        // and shows the icon for the new mode.
        switch (mPlayerService.getRepeatMode()) {
          case LINEAR:
            mRepeatButton.setImageResource(R.drawable.player_btn_repeat_on);
            mPlayerService.setRepeatMode(PlayerService.RepeatMode.REPEAT_ALL);
            break;
          case REPEAT_ALL:
            mRepeatButton.setImageResource(R.drawable.player_btn_repeat_on_one);
            mPlayerService.setRepeatMode(PlayerService.RepeatMode.REPEAT_ONE);
            break;
          case REPEAT_ONE:
            mRepeatButton.setImageResource(R.drawable.player_btn_repeat_off);
            mPlayerService.setRepeatMode(PlayerService.RepeatMode.LINEAR);
            break;
          default:
            break;
        }
      }

    });
    mShuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);
    mShuffleButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // Flips shuffle in the service and sets the icon to match the new setting.
        if (mPlayerService.isShuffleEnabled()) {
          mPlayerService.shuffle(false);
          mShuffleButton.setImageResource(R.drawable.player_btn_shuffle_off);
        } else {
          mPlayerService.shuffle(true);
          mShuffleButton.setImageResource(R.drawable.player_btn_shuffle_on);
        }
      }

    });
  }

  private void setUpTrackRelatedControls() {
    mCoverImage = (NetworkImageView) findViewById(R.id.img_cover);
    mLikeButton = (ImageButton) findViewById(R.id.btn_like);
    mLikeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // Signed-in users toggle the favorite state: a favorite track is disliked, any other track
        // is liked. The icon changes only in the server callbacks.
        if (((MusicClubApplication) getApplication()).getSessionManager().isLogged()) {
          if (mPlayerService.getCurrentTrack().isFavorite()) {
            dislikeTrack(mPlayerService.getCurrentTrack());
          } else {
            likeTrack(mPlayerService.getCurrentTrack());
          }
        } else {
          // This branch runs only when the first isLogged check was false, so unless the session
          // changes in between, the dialog offers login.
          final boolean isUserLogged = ((MusicClubApplication) getApplicationContext()).getSessionManager().isLogged();
          DialogHelper.showInfoDialog(PlayerActivity.this, R.string.listening_limited_title,
                  R.string.listening_limited_msg, !isUserLogged ? getString(R.string.drawer_login) :
                  getString(R.string.profile_subscribe_short), new InfoDialog.OnClickListener() {
                    @Override
                    public boolean onClick() {
                        if (!isUserLogged) {
                                Intent login = new Intent(PlayerActivity.this, LoginActivity.class);
                                startActivity(login);
                                
                            } else {
                                 Intent intent = new Intent();
                                intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                intent.putExtra("navigation_type", 3);
                                sendBroadcast(intent);
                                
                            }

                        return true;
                    }
                }, getString(R.string.cancel), new InfoDialog.OnClickListener() {
            @Override
            public boolean onClick() {
              return false;
            }
          });
        }

      }

    });
    mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
    mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

      @Override
      public void onRatingChanged(final RatingBar ratingBar, final float ratingValue,
          final boolean userPressed) {
        // Only ratings set by the user are sent; setRating calls made in code during updates are
        // ignored. The float rating is cut to an int.
        if (userPressed) {
          setTrackRating(mPlayerService.getCurrentTrack(), (int) ratingValue);
        }
      }

    });
    mDownloadButton = (ImageButton) findViewById(R.id.btn_download);
    mDownloadButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
          final Track track = mPlayerService.getCurrentTrack();
          // Paid tracks need download permission from the download manager; without it an info
          // dialog offers login or subscription. Free tracks can always be downloaded.
          if (!((MusicClubApplication) getApplication()).getDownloadManager().isUserAllowedToDownload() &&
              !track.isFree()) {
                final boolean isUserLogged = ((MusicClubApplication) getApplicationContext()).getSessionManager().isLogged();
                DialogHelper.showInfoDialog(PlayerActivity.this, R.string.listening_limited_title,
                        R.string.listening_limited_msg, !isUserLogged ? getString(R.string.drawer_login) :
                        getString(R.string.profile_subscribe_short), new InfoDialog.OnClickListener() {
                    @Override
                    public boolean onClick() {
                        if (!isUserLogged) {
                                Intent login = new Intent(PlayerActivity.this, LoginActivity.class);
                                startActivity(login);
                                
                            } else {
                                 Intent intent = new Intent();
                                intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                intent.putExtra("navigation_type", 3);
                                sendBroadcast(intent);
                                
                            }

                        return true;
                    }
                    }, getString(R.string.cancel), new InfoDialog.OnClickListener() {
                        @Override
                        public boolean onClick() {
                          return false;
                        }
                    });
        } else {
            // Disabled before the download starts so it cannot be queued twice. Success leaves it
            // disabled; failure enables it again.
            mDownloadButton.setEnabled(false);
            mDownloadManager.startTrackDownload(track, new OperationExecutionListener<Void>() {
               @Override
               public void onSuccess(Void data) {
                 enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Each result is shown only if the downloaded track is still the current
                        // one, so a download finishing after a track change does not show a toast
                        // or enable the button for another track.
                        if (mPlayerService.getCurrentTrack().equals(track)) {
                            Toast improovedtoast = new Toast(PlayerActivity.this);
                            improovedtoast.setDuration (Toast.LENGTH_SHORT);
                            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.toast_layout, null);
                            ((TextView)layout.findViewById(R.id.message_tv)).setText(R.string.info_like_dowload_message);
                            improovedtoast.setView(layout);
                            improovedtoast.show();
                        }
                    }    
                });
               }

               @Override
               public void onFailure(final OperationExecutionStatus status) {
                 enqueRunnableToExecute(new Runnable() {
                   @Override
                   public void run() {
                     if (mPlayerService.getCurrentTrack().equals(track)) {
                        mDownloadButton.setEnabled(true);
                       DialogHelper.showErrorDialog(PlayerActivity.this, R.string.info_like_download_title,
                         status, false);
                     }
                   }
                 });
               }
              });
            }
      }

    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // BIND_AUTO_CREATE creates the service if needed; the bind result is kept so onStop unbinds
    // only a real binding.
    mIsBound = bindService(new Intent(this, PlayerService.class), this, Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops the periodic time updates while the activity is not visible.
    mHandler.removeCallbacks(mTimeControlUpdater);
    // Unregisters only if the service is connected, and unbinds whenever the bind in onStart
    // succeeded.
    if (mPlayerService != null) {
      mPlayerService.unregisterOnEventListener(this);
    }
    if (mIsBound) {
      unbindService(this);
      mIsBound = false;
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Applies the slide-down exit animation when the fancy finish extra was given.
    if (getIntent().getBooleanExtra(FANCY_FINISH_KEY, false)) {
      overridePendingTransition(0, R.anim.activity_slide_top_bottom);
    }
  }

  @Override
  public void onServiceDisconnected(final ComponentName name) {
    // Dropping the reference means later code sees the service as absent; the menu setup checks
    // for null.
    mPlayerService = null;
  }

  @Override
  public void onServiceConnected(final ComponentName name, final IBinder service) {
    mPlayerService = ((PlayerService.PlayerBinder) service).getPlayerService();
    // Registers for events first, then redraws the controls from the current state so nothing from
    // before the connection is missed.
    mPlayerService.registerOnEventListener(this);

    // A stopped or loading player gets the loading placeholders; any other state shows the current
    // track's times, cover, rating and buttons.
    if (mPlayerService.getState() == PlayerService.State.STOPPED) {
      updateTimeControlsOnLoad();
      updateTrackRelatedControlsOnLoad();
    } else if (mPlayerService.isLoading()) {
      updateTimeControlsOnLoad();
      updateTrackRelatedControlsOnLoad();
    } else {
      updateTimeControlsOnPlaying();
      updateTrackRelatedControlsOnPlaying();
    }

    // Radio playback hides the backward button; otherwise it is shown and enabled only when the
    // service says going back is possible.
    mBackwardBtn.setVisibility(!mPlayerService.isRadioPlayer() ? View.VISIBLE : View.INVISIBLE);
    mBackwardBtn.setEnabled(mPlayerService.isBackwardAvailable());
    mPlayButton.setImageResource(
        mPlayerService.getState() == PlayerService.State.PLAYING ? R.drawable.btn_pause : R.drawable.btn_play);
    if (mPlayerService.getRepeatMode() == PlayerService.RepeatMode.LINEAR) {
      mRepeatButton.setImageResource(R.drawable.player_btn_repeat_off);
    } else if (mPlayerService.getRepeatMode() == PlayerService.RepeatMode.REPEAT_ALL) {
      mRepeatButton.setImageResource(R.drawable.player_btn_repeat_on);
    } else {
      mRepeatButton.setImageResource(R.drawable.player_btn_repeat_on_one);
    }
    mShuffleButton
        .setImageResource(mPlayerService.isShuffleEnabled() ? R.drawable.player_btn_shuffle_on :
                        R.drawable.player_btn_shuffle_off);

    // Repeat and shuffle are disabled in radio mode.
    if (mPlayerService.isRadioPlayer()) {
      mRepeatButton.setEnabled(false);
      mShuffleButton.setEnabled(false);
    }

  }

  /**
   * Applies events from the service by numeric code: 0 and 1 set the play and pause icons, 2 and 3
   * reset to the loading state, 4 and 5 switch the backward button and queue icon between queue
   * and radio mode, 6 redraws the playing track, 7 and 8 disable and enable backward, and 102
   * shows the service's last error.
   */
  @Override
  public void onPlayerEvent(final PlayerService.PlayerEvent event) {
    switch (event.getCode()) {
      case 0:
        mPlayButton.setImageResource(R.drawable.btn_play);
        break;
      case 1:
        mPlayButton.setImageResource(R.drawable.btn_pause);
        break;
      case 2:
        updateTimeControlsOnLoad();
        updateTrackRelatedControlsOnLoad();
        break;
      case 3:
        updateTimeControlsOnLoad();
        updateTrackRelatedControlsOnLoad();
        break;
      case 4:
        // queue mode
        mBackwardBtn.setVisibility(View.VISIBLE);
        mBackwardBtn.setEnabled(mPlayerService.isBackwardAvailable());
        // mOpenQueueMenuItem is set only once the options menu exists.
        mOpenQueueMenuItem.setIcon(R.drawable.ic_playlist);
        break;
      case 5:
        // radio mode
        mBackwardBtn.setVisibility(View.INVISIBLE);
        mOpenQueueMenuItem.setIcon(R.drawable.ic_radio);
        break;
      case 6:
        updateTimeControlsOnPlaying();
        updateTrackRelatedControlsOnPlaying();
        break;
      case 7:
        mBackwardBtn.setEnabled(false);
        break;
      case 8:
        mBackwardBtn.setEnabled(true);
        break;
      case 102:
        DialogHelper.showErrorDialog(this, R.string.error_playing_tlt,
          mPlayerService.getLastErrorStatus(), true);
        break;
      default:
        break;
    }
  }

  /**
   * Shows "--:--" on both labels, stops the updater, and resets and disables the time bar until a
   * duration is known.
   */
  private void updateTimeControlsOnLoad() {
    mTimeBegLabel.setText(TIME_LABEL_LOADING_STUB);
    mTimeEndLabel.setText(TIME_LABEL_LOADING_STUB);
    mHandler.removeCallbacks(mTimeControlUpdater);
    mTimeSeekBar.setEnabled(false);
    mTimeSeekBar.setProgress(0);
  }

  /**
   * A negative duration leaves the loading state as it is. Otherwise the bar's maximum becomes the
   * duration, so progress and labels share its unit, and the periodic updater is started.
   */
  private void updateTimeControlsOnPlaying() {
    int trackDuration = mPlayerService.getTrackDuration();
    if (trackDuration >= 0) {
      mTimeBegLabel.setText(prepareTimeForLabel(mPlayerService.getCurrentPosition()));
      mTimeEndLabel.setText(prepareTimeForLabel(trackDuration));
      mTimeSeekBar.setEnabled(true);
      mTimeSeekBar.setMax(trackDuration);
      mTimeSeekBar.setProgress(mPlayerService.getCurrentPosition());
      mHandler.postDelayed(mTimeControlUpdater, TIME_CONTROL_UPDATE_INTERVAL);
    }
  }

  /**
   * Clears everything tied to a track while the next one loads: title, cover, rating, like and
   * download buttons, menu items and the limit banner.
   */
  private void updateTrackRelatedControlsOnLoad() {
    getSupportActionBar().setTitle(R.string.dialog_progress_loading_dots);
    getSupportActionBar().setSubtitle(null);
    mCoverImage.setBackgroundResource(R.drawable.no_cover_player);
    mCoverImage.setImageDrawable(null);
    mRatingBar.setEnabled(false);
    mRatingBar.setRating(0);
    mLikeButton.setEnabled(false);
    mDownloadButton.setEnabled(false);
    // The menu may not be built yet; both items are set together in onCreateOptionsMenu, so
    // checking one covers both.
    if (mOverflowMenu != null) {
        mOverflowMenu.setVisible(false);
        mOpenQueueMenuItem.setVisible(false);
    }
    mLimitationBanner.setVisibility(View.GONE);
  }

  private void updateTrackRelatedControlsOnPlaying() {
    Track track = mPlayerService.getCurrentTrack();
    getSupportActionBar().setTitle(track.getName());

    // Local tracks and network tracks need different controls.
    if (track.isLocalTrack()) {
      updateTrackRelatedControlsOnPlayingLocalTrack(track);
    } else {
      updateTrackRelatedControlsOnPlayingNetTrack(track);
    }

  }

  /**
   * Local tracks show the cover read from the file, or keep the placeholder from the loading state
   * if none is read. Like, rating and download are disabled, and they always play in full, without
   * the preview limit.
   */
  private void updateTrackRelatedControlsOnPlayingLocalTrack(Track track) {
      if (mOverflowMenu != null) {
          mOverflowMenu.setVisible(false);
          mOpenQueueMenuItem.setVisible(true);
      }
    Bitmap bm = UiHelper.readLocalTrackCover(track.getUrl());
    if (bm != null) {
      // View.setBackground exists only from API 16, so older devices use the deprecated
      // setBackgroundDrawable.
      if (AndroidHelper.isPreJellyBean()) {
        mCoverImage.setBackgroundDrawable(new BitmapDrawable(getResources(),bm));
      } else {
        mCoverImage.setBackground(new BitmapDrawable(getResources(),bm));
      }
    }
    
    mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
    mLikeButton.setEnabled(false);
    mRatingBar.setEnabled(false);
    mRatingBar.setRating(0);
    mDownloadButton.setEnabled(false);
    
    mLimitationBanner.setVisibility(View.GONE);
    mPlayerService.setIs30SecPreview(false);
  }

  /**
   * Network tracks load the cover of their first album, sync the favorite state, show the user's
   * own rating, enable download when the track is neither downloaded nor downloading, and set the
   * preview limit.
   */
  private void updateTrackRelatedControlsOnPlayingNetTrack(Track track) {
      if (mOverflowMenu != null) {
          mOverflowMenu.setVisible(true);
          mOpenQueueMenuItem.setVisible(true);
      }
      mCoverImage.setImageUrl(Mapper.getAlbumCoverUrl(((Album) track.getAlbums().get(0)).getId()), mImageLoader);
    if (track.isFavorite()) {
      mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
    } else {
      mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
    }
    updateTrackFavoriteInfo();
    mRatingBar.setRating(0);
    // Rating needs a signed-in user with a loaded user object; ratings of 0 or less are treated as
    // not rated and the bar stays empty.
    if (((MusicClubApplication) getApplication()).getSessionManager().isLogged() &&
        ((MusicClubApplication) getApplication()).getUserManager().getUser() != null) {
      mRatingBar.setEnabled(true);
      int rating = track.getUserRating(((MusicClubApplication) getApplication()).getUserManager().getUser().getId());
      if (rating > 0) {
        mRatingBar.setRating(rating);
      }
    } else {
      mRatingBar.setEnabled(false);
    }
    mDownloadButton
        .setEnabled(!mDownloadManager.isTrackDownloaded(track) &&
            !mDownloadManager.isTrackInDownloadingProcess(track));

    // A paid track plays in full only for a signed-in user whose subscriber status is SUBSCRIBED.
    // Any other case shows the banner and turns on the 30-second preview in the service. Free
    // tracks always play in full.
    if (!track.isFree()) {
      if (((MusicClubApplication) getApplication()).getSessionManager().isLogged()) {
         Subscriber sbcr = ((MusicClubApplication) getApplication()).getUserManager().getUser().getSubscriber();
          if (sbcr != null && sbcr.getStatus() == Subscriber.Status.SUBSCRIBED) {
            mLimitationBanner.setVisibility(View.GONE);
            mPlayerService.setIs30SecPreview(false);
          } else {
               mLimitationBanner.setVisibility(View.VISIBLE);
               mPlayerService.setIs30SecPreview(true);
          }
      } else {
               mLimitationBanner.setVisibility(View.VISIBLE);
               mPlayerService.setIs30SecPreview(true);
      }

    } else {
        mLimitationBanner.setVisibility(View.GONE);
        mPlayerService.setIs30SecPreview(false);
    }
  }

  /**
   * Disables the like button, then, unless the service is still loading, sets the track's favorite
   * flag from FavoriteManager's local set, updates the icon to match and enables the button again.
   */
  private void updateTrackFavoriteInfo() {
    final Track track = mPlayerService.getCurrentTrack();
    mLikeButton.setEnabled(false);

    if (!mPlayerService.isLoading() && track.equals(mPlayerService.getCurrentTrack())) {
      mPlayerService.getCurrentTrack().setFavorite(FavoriteManager.getInstance().containsTrack(track.getId()));
      if (mPlayerService.getCurrentTrack().isFavorite()) {
        mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
      } else {
        mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
      }

      mLikeButton.setEnabled(true);
    }

  }

  /**
   * Sends the rating to the server and, on success, updates the track's local rating list. The
   * current user's entry is changed if present, otherwise a new entry is added, so the list holds
   * at most one entry per user from this path.
   */
  private void setTrackRating(final Track track, final int newRating) {
    mServerApi.rateTrack(track.getId(), newRating, new McResponseListener<Void>(this) {

      @Override
      protected void onSuccess(final Void data) {
        int userId = ((MusicClubApplication) getApplication()).getUserManager().getUser().getId();
        boolean found = false;

        for (TrackRating tr : track.getRatings()) {
          if (tr.getUserId() == userId) {
            tr.setRating(newRating);
            found = true;
            break;
          }
        }

        if (!found) {
          // New entries are built with 0 as the builder argument.
          track.getRatings().add(new TrackRating.Builder(0)
              .setRating(newRating)
              .setTrackId(track.getId())
              .setUserId(userId).build());
        }


      }

      @Override
      protected void onFailure(final McError error) {
        // The base listener handles the error first; a toast then tells the user the rating was
        // not saved.
        super.onFailure(error);
        Toast improovedtoast = new Toast(PlayerActivity.this);
        improovedtoast.setDuration (Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        ((TextView)layout.findViewById(R.id.message_tv)).setText(R.string.info_set_rating_title);
        improovedtoast.setView(layout);
        improovedtoast.show();
      }

    });
  }

  /**
   * Likes on the server by the track's MMPID, while FavoriteManager is keyed by the track id. On
   * success the track is recorded as a favorite and the icon switches to dislike; on failure the
   * flag and icon go back to not favorite.
   */
  private void likeTrack(final Track track) {
    mServerApi.likeTrack(track.getMMPID(), new McResponseListener<Void>(this) {

      @Override
      protected void onSuccess(final Void data) {
        enqueRunnableToExecute(new Runnable() {

          @Override
          public void run() {
            FavoriteManager.getInstance().putTrack(track.getId());
            track.setFavorite(true);
            mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
            Toast improovedtoast = new Toast(PlayerActivity.this);
            improovedtoast.setDuration (Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, null);
            ((TextView)layout.findViewById(R.id.message_tv)).setText(R.string.info_like_track_message);
            improovedtoast.setView(layout);
            improovedtoast.show();
          }

        });

      }

      @Override
      protected void onFailure(final McError error) {
        super.onFailure(error);
        enqueRunnableToExecute(new Runnable() {

          @Override
          public void run() {
            track.setFavorite(false);
            mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
            DialogHelper.showErrorDialog(PlayerActivity.this, R.string.info_like_track_title,
              McError.convertToOperationStatus(error), false);
          }

        });
      }

    });
  }

  /**
   * Mirrors likeTrack: on success the id is removed from FavoriteManager and the icon switches to
   * like; on failure the track is marked as favorite again with the dislike icon.
   */
  private void dislikeTrack(final Track track) {
    mServerApi.dislikeTrack(track.getMMPID(), new McResponseListener<Void>(this) {

      @Override
      protected void onSuccess(final Void data) {
        enqueRunnableToExecute(new Runnable() {

          @Override
          public void run() {
            FavoriteManager.getInstance().removeTrack(track.getId());
            track.setFavorite(false);
            mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
            Toast improovedtoast = new Toast(PlayerActivity.this);
            improovedtoast.setDuration (Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, null);
            ((TextView)layout.findViewById(R.id.message_tv)).setText(R.string.info_dislike_track_message);
            improovedtoast.setView(layout);
            improovedtoast.show();
          }

        });
      }

      @Override
      protected void onFailure(final McError error) {
        super.onFailure(error);
        enqueRunnableToExecute(new Runnable() {

          @Override
          public void run() {
            track.setFavorite(true);
            mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
            DialogHelper.showErrorDialog(PlayerActivity.this, R.string.info_dislike_track_title,
              McError.convertToOperationStatus(error), false);
          }

        });
      }

    });
  }

  /**
   * Detects a downward swipe on the gesture overlay and closes the player with the slide-down
   * animation. The start point is stored when a gesture begins and cleared when it ends or is
   * cancelled.
   */
  private class PlayerGestureListener implements GestureOverlayView.OnGestureListener {

    /**
     * Minimum vertical travel, in touch event coordinates, for a swipe to count.
     */
    private static final int SWIPE_THRESHOLD = 55;
    private float mStartX;
    private float mStartY;

    @Override
    public void onGestureStarted(final GestureOverlayView overlay, final MotionEvent event) {
      mStartY = event.getY();
      mStartX = event.getX();
    }

    @Override
    public void onGesture(final GestureOverlayView overlay, final MotionEvent event) {

    }

    @Override
    public void onGestureEnded(final GestureOverlayView overlay, final MotionEvent event) {
      float diffY = event.getY() - mStartY;
      float diffX = event.getX() - mStartX;
      // downward swipe closes the player
      if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > SWIPE_THRESHOLD && diffY > 0) {
        finish();
        overridePendingTransition(0, R.anim.activity_slide_top_bottom);
      }
      mStartY = 0;
      mStartX = 0;
    }

    @Override
    public void onGestureCancelled(final GestureOverlayView overlay, final MotionEvent event) {
      mStartX = 0;
      mStartY = 0;
    }

  }

}
