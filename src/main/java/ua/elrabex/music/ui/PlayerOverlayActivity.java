/*
 * Base activity that keeps a mini-player overlay in sync with a bound PlayerService. onStart binds
 * the service, and onStop unregisters from it and unbinds. Once connected, onServiceConnected
 * wires the overlay buttons and picks the stopped, loading or playing view from the service state.
 * Later player events update the same views by event code. Visibility changes and new-track events
 * are passed to registered listeners, and an upward swipe on the gesture overlay opens the full
 * PlayerActivity. Subclasses must call setUpElementsAfterContentViewSet after setting their
 * content view and before the service connects, because the connection callbacks use the views it
 * looks up.
 */
package ua.elrabex.music.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.R;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.util.DialogHelper;

/**
 * All activities that are to be able to show player overlay should extend this class.
 */

public class PlayerOverlayActivity extends OrientationActivity
                                   implements ServiceConnection, PlayerService.OnPlayerEventListener {

    /**
     * Both lists are created in onCreate, so registering before super.onCreate runs throws
     * NullPointerException. They are plain ArrayLists, so a listener registered twice is notified
     * twice.
     */
    private List<PlayerOverlayVisibilityListener> mVisibilityListeners;
    private List<NewTrackPlayingListener> mTrackListeners;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; PlayActionsDispatcher
     * reads it through getPlayerService and skips requests while it is null.
     */
    protected PlayerService mPlayerService;
    private TextView mArtistTextView;
    private TextView mTrackNameTextView;
    private ImageButton mPlayButton;
    private View mBackwardBtn;
    private View mForwardBtn;
    private View mOverlayPlayerLayout;
    private View mLayoutInfo;
    private View mLoadingTextView;
    private TextView mColonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVisibilityListeners = new ArrayList<>();
        mTrackListeners = new ArrayList<>();
    }

    /**
     * Looks up the overlay views and attaches the swipe listener. The layout must contain the
     * overlay, info, loading, colon and gesture overlay views, otherwise the casts or calls here
     * fail.
     */
    protected void setUpElementsAfterContentViewSet(){
        mOverlayPlayerLayout = findViewById(R.id.layout_player_overlay);
        mBackwardBtn = mOverlayPlayerLayout.findViewById(R.id.btn_backward);
        mForwardBtn = mOverlayPlayerLayout.findViewById(R.id.btn_forward);
        mArtistTextView = (TextView) mOverlayPlayerLayout.findViewById(R.id.tv_artist);
        mTrackNameTextView = (TextView) mOverlayPlayerLayout.findViewById(R.id.tv_song);
        mPlayButton = (ImageButton) mOverlayPlayerLayout.findViewById(R.id.btn_play);
        mLayoutInfo = findViewById(R.id.layout_info);
        mLoadingTextView = findViewById(R.id.tv_loading);
        mColonView = (TextView) findViewById(R.id.tv_colon);

        GestureOverlayView gestureOverlay = (GestureOverlayView) findViewById(R.id.gesture_overlay);
        gestureOverlay.addOnGestureListener(new PlayerGestureListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent bindIntent = new Intent(this, PlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through onServiceConnected.
        bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The event listener is removed before unbinding so the service stops calling back into
        // this stopped activity.
        if (mPlayerService != null) {
            mPlayerService.unregisterOnEventListener(this);
            unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The overlay is hidden here without notifying the visibility listeners.
        mPlayerService = null;
        mOverlayPlayerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mPlayerService = ((PlayerService.PlayerBinder) iBinder).getPlayerService();
        mPlayerService.registerOnEventListener(this);

        // Click listeners are attached on each connection, replacing those set by the previous
        // one.
        mForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayerService.forward();
            }
        });

        mBackwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayerService.backward();
            }
        });

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only between PLAYING and PAUSED; a press in any other state does
                // nothing.
                if (mPlayerService.getState() == PlayerService.State.PLAYING) {
                    mPlayerService.pause();
                } else if (mPlayerService.getState() == PlayerService.State.PAUSED) {
                    mPlayerService.play();
                }
            }
        });

        // STOPPED hides the overlay, loading shows the loading text, and anything else shows track
        // info. Only the last branch notifies here, because setUpStoppedView and setUpLoadingView
        // notify on their own.
        if (mPlayerService.getState() == PlayerService.State.STOPPED) {
            setUpStoppedView();
        } else if(mPlayerService.isLoading()){
            setUpLoadingView();
        } else {
            setUpPlayingView();
            notifyVisibilityListeners(true);
        }

        // The backward button keeps its space in the layout but is invisible for the radio player.
        // It is enabled only when isBackwardAvailable returns true.
        mBackwardBtn.setVisibility(!mPlayerService.isRadioPlayer()? View.VISIBLE : View.INVISIBLE);
        mBackwardBtn.setEnabled(mPlayerService.isBackwardAvailable());
        mPlayButton.setImageResource(mPlayerService.getState() == PlayerService.State.PLAYING ? R.drawable.btn_pause : R.drawable.btn_play);
    }

    @Override
    public void onPlayerEvent(PlayerService.PlayerEvent event) {
        // event codes as sent by PlayerService
        switch (event.getCode()) {
            // Code 0 shows the play icon and 1 the pause icon, and 2 switches to the loading view.
            // Code 3 hides the overlay and 6 shows track info, and both also tell track listeners.
            // Codes 4 and 5 show and hide the backward button, and 7 and 8 disable and enable it.
            // Code 102 shows the service's last error status; other codes are ignored.
            case 0:
                mPlayButton.setImageResource(R.drawable.btn_play);
                break;
            case 1:
                mPlayButton.setImageResource(R.drawable.btn_pause);
                break;
            case 2:
                setUpLoadingView();
                break;
            case 3:
                setUpStoppedView();
                notifyTrackListeners();
                break;
            case 4:
                mBackwardBtn.setVisibility(View.VISIBLE);
                mBackwardBtn.setEnabled(mPlayerService.isBackwardAvailable());
                break;
            case 5:
                mBackwardBtn.setVisibility(View.INVISIBLE);
                break;
            case 6:
                setUpPlayingView();
                notifyTrackListeners();
                break;
            case 7:
                mBackwardBtn.setEnabled(false);
                break;
            case 8:
                mBackwardBtn.setEnabled(true);
                break;
            case 102:
                DialogHelper.showErrorDialog(PlayerOverlayActivity.this, R.string.error_playing_tlt, mPlayerService.getLastErrorStatus(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the whole overlay and reports it to listeners as not visible.
     */
    private void setUpStoppedView(){
        mOverlayPlayerLayout.setVisibility(View.GONE);
        notifyVisibilityListeners(false);
    }

    /**
     * Shows the overlay with the loading text in place of the track info and reports it as
     * visible.
     */
    private void setUpLoadingView(){
        mOverlayPlayerLayout.setVisibility(View.VISIBLE);
        mLayoutInfo.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        notifyVisibilityListeners(true);
    }

    private void setUpPlayingView(){
        mOverlayPlayerLayout.setVisibility(View.VISIBLE);
        mLayoutInfo.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.GONE);
        // Only the first artist is shown; with no artists the text is cleared and the separator
        // hidden. A null current track would throw here.
        if(mPlayerService.getCurrentTrack().getArtists().size() > 0) {
            mArtistTextView.setText(((Artist) mPlayerService.getCurrentTrack().getArtists().get(0)).getName());
            mColonView.setVisibility(View.VISIBLE);
        }else{
            mArtistTextView.setText("");
            mColonView.setVisibility(View.GONE);
        }
        mTrackNameTextView.setText(mPlayerService.getCurrentTrack().getName());


    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as hidden.
     */
    public boolean isPlayerOverlayVisible() {
        return mOverlayPlayerLayout.getVisibility() == View.VISIBLE || mOverlayPlayerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the overlay's laid-out height, which is 0 before the first layout pass.
     */
    public int getPlayerHeight(){
        return mOverlayPlayerLayout.getHeight();
    }

    public void registerVisibilityListener(PlayerOverlayVisibilityListener listener){
        mVisibilityListeners.add(listener);
    }

    public void unregisterVisibilityListener(PlayerOverlayVisibilityListener listener){
        mVisibilityListeners.remove(listener);
    }

    /**
     * Listeners get every call, even when the visibility has not changed, for example on repeated
     * loading events.
     */
    private void notifyVisibilityListeners(boolean visible){
        for(PlayerOverlayVisibilityListener listener : mVisibilityListeners){
            listener.onVisibilityChanged(visible);
        }
    }

    public interface PlayerOverlayVisibilityListener{
        void onVisibilityChanged(boolean visibility);
    }

    public void registerTrackListener(NewTrackPlayingListener listener){
        mTrackListeners.add(listener);
    }

    public void unregisterTrackListener(NewTrackPlayingListener listener){
        mTrackListeners.remove(listener);
    }

    /**
     * Called only for event codes 3 and 6.
     */
    private void notifyTrackListeners(){
        for(NewTrackPlayingListener listener : mTrackListeners){
            listener.onNewTrack();
        }
    }

    public interface NewTrackPlayingListener{
        void onNewTrack();
    }

    public PlayerService getPlayerService() {
        return mPlayerService;
    }

    /**
     * Removes every gesture listener, including PlayerGestureListener, so swipes no longer open
     * the player. Calling it before setUpElementsAfterContentViewSet has no lasting effect, since
     * that method adds the listener again.
     */
    protected void disablePlayerGesture(){
        GestureOverlayView gestureOverlay = (GestureOverlayView) findViewById(R.id.gesture_overlay);
        gestureOverlay.removeAllOnGestureListeners();
    }

    private class PlayerGestureListener implements GestureOverlayView.OnGestureListener{

        /**
         * Minimum vertical travel, in the pixel units MotionEvent reports, for a swipe to count.
         */
        private static final int SWIPE_THRESHOLD = 25;
        private float mStartX;
        private float mStartY;

        @Override
        public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            mStartY = motionEvent.getY();
            mStartX = motionEvent.getX();
        }

        @Override
        public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            float diffY = motionEvent.getY() - mStartY;
            float diffX = motionEvent.getX() - mStartX;

            // Worked example: a gesture from y 400 to y 350 that moves 10 in x gives diffY -50.
            // Vertical travel of 50 beats both the horizontal 10 and the threshold of 25, and a
            // negative diffY means upward on screen, so the player opens. A downward swipe of the
            // same size is ignored.
            if (Math.abs(diffY) > Math.abs(diffX)) {
                if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                    if (diffY <= 0) {
                        openPlayerActivity();
                    }
                }
            }

            // Start points are reset after each gesture, as they are on cancel.
            mStartY = 0;
            mStartX = 0;
        }

        @Override
        public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            mStartY = 0;
            mStartX = 0;
        }
    }

    /**
     * Passes fancy_finish as true and replaces the default transition: the new screen slides from
     * bottom to top while this one uses the no-animation resource.
     */
    public void openPlayerActivity(){

        Intent intent = new Intent(PlayerOverlayActivity.this, PlayerActivity.class);
        intent.putExtra("fancy_finish", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_bottom_top, R.anim.activity_no_animation);
    }
}
