/*
 * Runs music playback as a bound Android service: callers get the service from PlayerBinder, load
 * a QueueItem into PlayerQueue, and the service plays the queue's current track through the inner
 * MediaPlayerManager. A track is first prepared by the queue, then handed to MediaPlayer, and the
 * MediaPlayer callbacks (prepared, completion, error) drive the next forward() step. State,
 * loading and back-button changes reach the registered listeners as PlayerEvent codes, and an
 * ERROR event first resets the player, queue and flags. When preview mode is on, a CountDownTimer
 * cuts each track at PREVIEW_TRACK_LENGTH seconds by seeking to the end, which moves to the next
 * track.
 */
package ua.elrabex.music.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.player.queue.PlayerQueue;
import ua.elrabex.music.player.queue.QueueItem;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.UserManager;

public class PlayerService extends Service {

	public static final int PREVIEW_TRACK_LENGTH = 30;

    private PlayerQueue mPlayerQueue;
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * Listeners are called in registration order on every event, including events raised while the
     * service resets itself after an error.
     */
    private List<OnPlayerEventListener> mEventListener;

    private McServerApi mServerApi;

    private UserManager mUserManger;

    /**
     * Set when the state leaves STOPPED and cleared when it returns to STOPPED; only setState
     * changes it.
     */
    private boolean mForeground;
    /**
     * True between a track load request and MediaPlayer reporting it prepared; play() and pause()
     * skip the MediaPlayer while this is set.
     */
    private boolean mLoading;
    private boolean mBackwardAvailable;


    private Track mCurrentTrack;
    private OperationExecutionStatus mLastErrorStatus;


    private State mState;
    private RepeatMode mRepeatMode;
    /**
     * In radio mode, addToQueue replaces the queue instead of appending to it.
     */
    private boolean mRadioPlayer;

    /**
     * Only one preview timer runs at a time, because setTrackStopTimer cancels the old one before
     * starting a new one.
     */
    private CountDownTimer previewIntervalCounter;
    private boolean is30SecPreview;

    private PlayerBinder mPlayerBinder = new PlayerBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mServerApi = new McServerApi(this);

        mRadioPlayer = false;
        mLoading = false;
        mForeground = false;
        mBackwardAvailable = false;

        mState = State.STOPPED;
        mRepeatMode =RepeatMode.LINEAR;

        mPlayerQueue = new PlayerQueue();
        mMediaPlayerManager = new MediaPlayerManager();
        mEventListener = new ArrayList<PlayerService.OnPlayerEventListener>();

        mUserManger = ((MusicClubApplication) getApplicationContext()).getUserManager();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service if it is killed, without redelivering the intent.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released, so onFinish cannot seek on a
        // released MediaPlayer.
        stopTrackStopTimer();
        mMediaPlayerManager.release();
        mPlayerQueue.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mPlayerBinder;
    }

    /**
     * Fires an event only on a real change, so repeated calls with the same state reach listeners
     * only once.
     */
    private void setState(State state){
        if(mState != state) {
            mState = state;
            firePlayerEvent(PlayerEvent.fromState(mState));
            if(!mForeground && state != State.STOPPED){
                mForeground = true;
            }else if(state == State.STOPPED){
                mForeground = false;
            }
        }
    }

    private void setLoading(){
        if(!mLoading) {
            mLoading = true;
            firePlayerEvent(new PlayerEvent(PlayerEvent.LOAD));
        }
    }

    /**
     * Always fires the event for the current state, so listeners replace the loading indicator
     * with PLAY, PAUSE or STOP.
     */
    private void clearLoading(){
        mLoading = false;
        firePlayerEvent(PlayerEvent.fromState(mState));
    }

    private void setBackwardAvailable(boolean available){
        if(mBackwardAvailable != available) {
            mBackwardAvailable = available;
            firePlayerEvent(new PlayerEvent(mBackwardAvailable ? PlayerEvent.BACKWARD_ENABLED : PlayerEvent.BACKWARD_DISABLED));
        }
    }

    /**
     * On ERROR the service returns to STOPPED with an empty queue. clearLoading then sends a STOP
     * event before listeners get ERROR; STOP is not ERROR, so the nested call does not reset
     * again.
     */
    private void firePlayerEvent(PlayerEvent event){
        if(event.getCode() ==  PlayerEvent.ERROR){
        	mMediaPlayerManager.reset();
            mPlayerQueue.clear();
            setRepeatMode(RepeatMode.LINEAR);
            mRadioPlayer = false;
            mCurrentTrack = null;
            mState = State.STOPPED;
            clearLoading();
        }
        for(OnPlayerEventListener lst : mEventListener){
            lst.onPlayerEvent(event);
        }
    }

    //public methods

    public void registerOnEventListener(OnPlayerEventListener eventListener){
        mEventListener.add(eventListener);
    }
    public void unregisterOnEventListener(OnPlayerEventListener eventListener){
        mEventListener.remove(eventListener);
    }

    public OperationExecutionStatus getLastErrorStatus(){
        return mLastErrorStatus;
    }

    public boolean isBackwardAvailable() {
        return mBackwardAvailable;
    }

    public boolean isLoading(){
        return mLoading;
    }

    public State getState() {
        return mState;
    }

    public boolean isRadioPlayer(){
        return mRadioPlayer;
    }

    public Track getCurrentTrack() {
        return mCurrentTrack;
    }

    public int getCurrentTrackPosition() {
        return mPlayerQueue.getCurrentPosition();
    }

    public int getTrackDuration() {
        return mMediaPlayerManager.getTrackDuration();
    }

    public int getCurrentPosition() {
        return mMediaPlayerManager.getCurrentPosition();
    }

    public void seekToPosition(int position){
        mMediaPlayerManager.seekToPosition(position);
    }

    public void shuffle(boolean enable){
        mPlayerQueue.shuffle(enable);
    }

    public boolean isShuffleEnabled(){
        return mPlayerQueue.isShuffleEnabled();
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        mRepeatMode = repeatMode;
    }

    public RepeatMode getRepeatMode(){
        return mRepeatMode;
    }

    public PlayerQueue getQueue() {
        return mPlayerQueue;
    }

    public void pause(){
        // The MediaPlayer is paused only if it is really playing. The state still becomes PAUSED,
        // so a track that is still loading will not start when onPrepared runs.
        if(mState == State.PLAYING && !mLoading){
            stopTrackStopTimer();
            mMediaPlayerManager.pause();
        }
        setState(State.PAUSED);
    }

    public void play(){
        // While a track is loading, the PLAYING state alone makes onPrepared start it once it is
        // ready.
        if(mState == State.PAUSED && !mLoading){
            mMediaPlayerManager.play();
        }
        setState(State.PLAYING);
    }

    /**
     * With REPEAT_ONE the same track is reloaded. Otherwise the queue moves ahead; at the end it
     * wraps to the start, and with LINEAR the state becomes PAUSED, so the first track is loaded
     * but onPrepared does not start it.
     */
    public void forward(){
        mMediaPlayerManager.stop();
        if(mRepeatMode == RepeatMode.REPEAT_ONE){
            mMediaPlayerManager.playTrackAudio(mCurrentTrack);
        }else if(mPlayerQueue.forward()){
            playCurrentTrack();
        }else {
            mPlayerQueue.goToBeginning();
            if(mRepeatMode != RepeatMode.REPEAT_ALL){
                setState(State.PAUSED);
            }
            playCurrentTrack();
        }
    }

    public void forwardTo(int queuePosition) {
        mMediaPlayerManager.stop();
        mPlayerQueue.forwardTo(queuePosition);
        playCurrentTrack();
    }

    /**
     * At the start of the queue nothing is played and the back button is disabled.
     */
    public void backward(){
        mMediaPlayerManager.stop();
        if(mRepeatMode == RepeatMode.REPEAT_ONE){
            mMediaPlayerManager.playTrackAudio(mCurrentTrack);
        }else if(mPlayerQueue.backward()){
            playCurrentTrack();
        }else{
            setBackwardAvailable(false);
        }
    }

    /**
     * Tracks the queue has not prepared yet are prepared first, with the loading flag set. A
     * failed preparation raises ERROR, which resets the whole player.
     */
    private void playCurrentTrack() {
        setBackwardAvailable(!mPlayerQueue.isBeginReached());
        if(!mPlayerQueue.isCurrentTrackReady()){
            setLoading();
            mPlayerQueue.prepareCurrentTrack(new OperationExecutionListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    mCurrentTrack = mPlayerQueue.getCurrentTrack();
                    mMediaPlayerManager.playTrackAudio(mCurrentTrack);
                }

                @Override
                public void onFailure(OperationExecutionStatus status) {
                    mLastErrorStatus = status;
                    firePlayerEvent(new PlayerEvent(PlayerEvent.ERROR));
                }
            });
        }else{
            mCurrentTrack = mPlayerQueue.getCurrentTrack();
            mMediaPlayerManager.playTrackAudio(mCurrentTrack);
        }
    }

	/**
	 * Replaces the queue with one item, leaves radio mode and starts playback at startWithIndex
	 * once the item has been prepared. The state is set to PLAYING before loading, so onPrepared
	 * starts the track.
	 */
	public void playQueueItem(final QueueItem queueItem, final int startWithIndex) {
		mMediaPlayerManager.stop();
		mPlayerQueue.clear();
		if(mRadioPlayer){
			mRadioPlayer = false;
			firePlayerEvent(new PlayerEvent(PlayerEvent.NORMAL_PLAYER));
		}
		
		mPlayerQueue.add(queueItem);
		setRepeatMode(RepeatMode.LINEAR);
		setState(PlayerService.State.PLAYING);
		
		setLoading();
		mPlayerQueue.prepareQueueItem(queueItem, new OperationExecutionListener<Void>() {

			@Override
			public void onSuccess(Void data) {
				mPlayerQueue.seekTo(startWithIndex);
				playCurrentTrack();
			}

			@Override
			public void onFailure(OperationExecutionStatus status) {
				mLastErrorStatus = status;
				firePlayerEvent(new PlayerEvent(PlayerEvent.ERROR));
			}
		});
	}
	
    /**
     * Event codes are sent only when the radio mode really changes. forward() then steps onto a
     * track and loads it, and repeat is reset to LINEAR first so that forward() does not just
     * replay a REPEAT_ONE track.
     */
    public void playQueueItem(QueueItem queueItem, boolean switchToRadio){
        mMediaPlayerManager.stop();
        mPlayerQueue.clear();
        if(switchToRadio == false && mRadioPlayer == true){
            mRadioPlayer = false;
            firePlayerEvent(new PlayerEvent(PlayerEvent.NORMAL_PLAYER));
        }else if (switchToRadio == true && mRadioPlayer == false){
            mRadioPlayer = true;
            firePlayerEvent(new PlayerEvent(PlayerEvent.RADIO_PLAYER));
        }
        mPlayerQueue.add(queueItem);
        setRepeatMode(PlayerService.RepeatMode.LINEAR);
        setState(PlayerService.State.PLAYING);
        forward();
    }

    /**
     * Appends to a normal queue, but a radio queue is thrown away first. Playback starts only if
     * the player was stopped; otherwise the item just waits in the queue.
     */
    public void addToQueue(QueueItem queueItem){
        if(mRadioPlayer){
            mMediaPlayerManager.stop();
            mPlayerQueue.clear();
            mRadioPlayer = false;
            firePlayerEvent(new PlayerEvent(PlayerEvent.NORMAL_PLAYER));
        }
        mPlayerQueue.add(queueItem);
        if(mState == State.STOPPED){
            setState(PlayerService.State.PLAYING);
            forward();
        }
    }

    /**
     * Unlike playQueueItem, this keeps the current repeat mode. Shuffle is turned on before
     * preparation, so the forward() that runs after preparation picks a shuffled track.
     */
    public void shuffle(final QueueItem queueItem){
        mMediaPlayerManager.stop();
        mPlayerQueue.clear();
        if(mRadioPlayer){
            mRadioPlayer = false;
            firePlayerEvent(new PlayerEvent(PlayerEvent.NORMAL_PLAYER));
        }
        mPlayerQueue.add(queueItem);
        mPlayerQueue.shuffle(true);
        setState(PlayerService.State.PLAYING);

        setLoading();
        mPlayerQueue.prepareQueueItem(queueItem, new OperationExecutionListener<Void>() {

            @Override
            public void onSuccess(Void data) {
                forward();
            }

            @Override
            public void onFailure(OperationExecutionStatus status) {
                mLastErrorStatus = status;
                firePlayerEvent(new PlayerEvent(PlayerEvent.ERROR));
            }
        });
    }

	/**
	 * The position inside the preview window decides the length and overrides the argument. For
	 * example, at second 12 the timer runs 30 - 12 = 18 seconds (18000 ms). A 0 argument means the
	 * full 30 seconds, which is used only when the position is outside 0..29.
	 */
	public void setTrackStopTimer(int seconds) {
		
		if (seconds == 0) {
			seconds = PREVIEW_TRACK_LENGTH;
		}
		
		int currentPos = getCurrentPosition();
		if (currentPos >= 0 && currentPos < PREVIEW_TRACK_LENGTH) {
			seconds = PREVIEW_TRACK_LENGTH - currentPos;
		}
		
		stopTrackStopTimer();
		int finalSeconds = seconds;
		previewIntervalCounter = new CountDownTimer(finalSeconds * 1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				// In preview mode getTrackDuration returns at most 30, and seekToPosition treats a
				// position of 30 or more as a skip, so this moves to the next track.
				seekToPosition(getTrackDuration());
			}
		};
		previewIntervalCounter.start();
	}
	
	private void stopTrackStopTimer() {
		if (previewIntervalCounter != null) {
			previewIntervalCounter.cancel();
			previewIntervalCounter = null;
		}
	}
	
	
    //non public stuff

    //private inner classes

    private class MediaPlayerManager implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
    	
    	/**
    	 * MediaPlayer works in milliseconds, while the public API of this class uses whole
    	 * seconds.
    	 */
    	private static final int MILIS_PER_SECOND = 1000;
    	public static final int PREVIEW_TRACK_LENGTH = 30;

        private MediaPlayer mMediaPlayer;
        /**
         * Lets onCompletion advance only after playback was really started from onPrepared. The
         * flag is cleared on the first completion.
         */
        private boolean mWaitingForCompletion;
        /**
         * Counts consecutive tracks that failed to load; onPrepared resets it to 0 when a track
         * succeeds.
         */
        private int mFailedTracks;

        public MediaPlayerManager(){
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }

        /**
         * Sets the reference to null, so any later call on this manager fails with a
         * NullPointerException.
         */
        public void release(){
            if(mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        public void pause(){
            mMediaPlayer.pause();
            if (is30SecPreview()) {
            	stopTrackStopTimer();
            }
        }

        public void play(){
            mMediaPlayer.start();
			// Restarting in preview mode re-arms the timer for the rest of the 30-second window.
			if (is30SecPreview()) {
				setTrackStopTimer(0);
			}
        }

        public void stop() {
            // The timer is cancelled only if the player was playing; the timer of a paused preview
            // stays cancelled because pause() already cancelled it.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                stopTrackStopTimer();
            }
        }
        
        public void reset() {
            mMediaPlayer.reset();
            stopTrackStopTimer();
        }

        /**
         * Returns seconds. A 215000 ms track gives 215 if the user may download, else min(30, 215)
         * = 30; a 20000 ms track gives 20 either way.
         */
        public int getTrackDuration() {
        	int intTrackDuration;
        	if (((MusicClubApplication) getApplication()).getDownloadManager().isUserAllowedToDownload()) {
        		intTrackDuration = mMediaPlayer.getDuration() / MILIS_PER_SECOND;
        	} else {
        		int intTrackLengthLimit = Math.min(PREVIEW_TRACK_LENGTH, mMediaPlayer.getDuration() / MILIS_PER_SECOND);
        		intTrackDuration = intTrackLengthLimit;
        	}
			return intTrackDuration;
		}


        public int getCurrentPosition(){
            return mMediaPlayer.getCurrentPosition() / MILIS_PER_SECOND;
        }

        /**
         * In preview mode, a target inside the 30-second window seeks and re-arms the timer for
         * the remaining seconds (position 10 gives 20). A target at 30 or beyond skips to the next
         * track.
         */
        public void seekToPosition(int position){
			if (is30SecPreview()) {
	        	if (position < PREVIEW_TRACK_LENGTH) {
	        		mMediaPlayer.seekTo(position * MILIS_PER_SECOND);
	        		if (mMediaPlayer.isPlaying()) {
	        			setTrackStopTimer(PREVIEW_TRACK_LENGTH - position);
	        		}
	        	} else {
	        		forward();
	        	}
        	} else {
        		mMediaPlayer.seekTo(position * MILIS_PER_SECOND);
        	}
        }

        public void playTrackAudio(Track track){
            // reset() returns MediaPlayer to its idle state, which setDataSource needs regardless
            // of what it played before.
            mMediaPlayer.reset();
            try {
                setLoading();
                mMediaPlayer.setDataSource(track.getUrl());
            } catch (IOException e) {
                ((MusicClubApplication) getApplication()).getExceptionCatcher().caughtException(Thread.currentThread(), e);
                // A bad data source counts as a failed track, and the method returns before
                // prepareAsync, which would fail without a source.
                trackFailedToPlay();
                return;
            }
            // Preparation runs in the background and ends in onPrepared or onError.
            mMediaPlayer.prepareAsync();
        }

        /*MediaPlayer callbacks*/
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
        	mFailedTracks = 0;
            clearLoading();

            // Each part of the user chain is null-checked, and a listen is reported only for the
            // three listed subscriber statuses.
            if (mUserManger.getUser() != null && mUserManger.getUser().getSubscriber() != null && mUserManger.getUser().getSubscriber().getStatus() != null) {
            	Subscriber.Status status = mUserManger.getUser().getSubscriber().getStatus();
            	if (status == Subscriber.Status.SUBSCRIBED || status == Subscriber.Status.BLOCKED || status == Subscriber.Status.UNSUBSCRIBED) {
					mServerApi.markTrackListen(mCurrentTrack.getMMPID(), getApplicationContext());
            	}
            }
            
            // Playback starts only in the PLAYING state; a paused or wrapped-around queue keeps
            // the track loaded but silent.
            if(mState == PlayerService.State.PLAYING){
                play();
                mWaitingForCompletion = true;
            }
            firePlayerEvent(new PlayerEvent(PlayerEvent.NEW_TRACK));
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if(mWaitingForCompletion){
                mWaitingForCompletion = false;
                forward();
            }
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call
         * onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            ((MusicClubApplication)getApplication()).getExceptionCatcher().caughtException(Thread.currentThread(),
                    new Exception("MP: What - " + what + "; extra - " + extra));
            trackFailedToPlay();
            return true;
        }

        /**
         * The toast appears only for the first failure in a run. Failures stop with ERROR once
         * their count reaches the number of available tracks; for example, 3 consecutive failures
         * in a 3-track queue stop playback instead of skipping forever.
         */
        private void trackFailedToPlay() {
            if (mFailedTracks == 0) {
                Toast toast = new Toast(PlayerService.this);
                toast.setDuration(Toast.LENGTH_SHORT);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View toastView = inflater.inflate(R.layout.toast_layout, null);
                ((TextView) toastView.findViewById(R.id.message_tv)).setText(R.string.ps_could_not_play_forward);

                toast.setView(toastView);
                toast.show();
            }
            mFailedTracks++;
            if (mFailedTracks >= mPlayerQueue.getAvailableTracks().size()) {
                mLastErrorStatus = OperationExecutionStatus.NoMoreTracksToPlay;
                firePlayerEvent(new PlayerEvent(PlayerEvent.ERROR));
            } else {
                forward();
            }
			stopTrackStopTimer();
        }
    }

    //public interfaces and public classes

    public class PlayerBinder extends Binder{
        public PlayerService getPlayerService(){
            return PlayerService.this;
        }
    }

    public static enum RepeatMode {LINEAR, REPEAT_ALL, REPEAT_ONE}

    public static enum State {STOPPED, PAUSED, PLAYING}

    public static interface OnPlayerEventListener{
        public void onPlayerEvent(PlayerEvent event);
    }

    /**
     * The numeric codes are distinct; listeners compare getCode() against these constants.
     */
    public static class PlayerEvent {
        public static final int ERROR = 102;
        public static final int STOP = 3;
        public static final int LOAD = 2;
        public static final int PAUSE = 0;
        public static final int PLAY = 1;
        public static final int NEW_TRACK = 6;
        public static final int NORMAL_PLAYER = 4;
        public static final int RADIO_PLAYER = 5;
        public static final int BACKWARD_DISABLED = 7;
        public static final int BACKWARD_ENABLED = 8;

        private int mEventCode;

        /**
         * Maps each State to its event: PLAYING to PLAY, PAUSED to PAUSE, STOPPED to STOP.
         */
        public static PlayerEvent fromState(State state){
            PlayerEvent event = null;
            switch (state){
                case PLAYING:
                    event = new PlayerEvent(PLAY);
                    break;
                case PAUSED:
                    event = new PlayerEvent(PAUSE);
                    break;
                case STOPPED:
                    event = new PlayerEvent(STOP);
                    break;
            }
            return event;
        }

        public PlayerEvent(int code){
            mEventCode = code;
        }

        public int getCode(){
            return mEventCode;
        }

    }

	/**
	 * When true, playback is limited to the PREVIEW_TRACK_LENGTH window by the timer and by the
	 * seek rules in MediaPlayerManager.
	 */
	public boolean is30SecPreview() {
		return is30SecPreview;
	}

	public void setIs30SecPreview(boolean is30SecPreview) {
		this.is30SecPreview = is30SecPreview;
	}



}
