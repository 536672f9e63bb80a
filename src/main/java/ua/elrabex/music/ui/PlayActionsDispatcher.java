/*
 * Routes play, queue, shuffle and radio requests from the UI to the PlayerService bound by the
 * given PlayerOverlayActivity, and decides for each request whether playback is limited to a
 * preview. Before an item is played, isFullTrackListeningAvailable checks the local-list flag and
 * the current user's subscription, broadcasts the outcome and returns it. The caller then stores
 * the negation of that result in the service's preview flag. Most requests then run
 * showBannerIfNeeded for users who are logged out or not subscribed. It uses a static counter,
 * shared by every dispatcher, to show a limitation dialog once per cycle of calls. Requests made
 * while the service is unbound are dropped, but the banner check still runs.
 */
package ua.elrabex.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.queue.QueueItem;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.UserManager;
import ua.elrabex.music.util.DialogHelper;

public class PlayActionsDispatcher {

    /**
     * Length of the banner cycle: the dialog appears on the first of every FREE_LISTENING_LIMIT
     * calls that reach the counter.
     */
    private static final int FREE_LISTENING_LIMIT = 5;

    /**
     * Static, so the count is shared by all dispatchers in the process and survives activity
     * recreation. Between calls it only holds 0 to FREE_LISTENING_LIMIT - 1.
     */
    private static int canceledSubscriptionNum = 0;
    private PlayerOverlayActivity mPlayActivity;
    private SessionManager mSessionManager;
    private UserManager mUserManager;
    /**
     * When true, full tracks are available regardless of login or subscription; it is set from
     * outside through setLocalMusicList.
     */
    private boolean isLocalMusicList;

    /**
     * The activity's application must be a MusicClubApplication, otherwise these casts throw
     * ClassCastException. Both managers are fetched once and kept.
     */
    public PlayActionsDispatcher(PlayerOverlayActivity playActivity) {
        this.mPlayActivity = playActivity;
        this.mSessionManager = ((MusicClubApplication) mPlayActivity.getApplication()).getSessionManager();
        this.mUserManager = ((MusicClubApplication) mPlayActivity.getApplication()).getUserManager();
    }

    /**
     * Acts only when the user is not logged in, has no user or subscriber record, or has a
     * subscriber status other than SUBSCRIBED; for subscribed users the counter is left untouched.
     */
    private void showBannerIfNeeded(){
        //banner will be shown every 5 calls of this method(in cases when user is not subscribed)

        if(!mSessionManager.isLogged() ||
           mUserManager.getUser() == null ||
           mUserManager.getUser().getSubscriber() == null ||
           mUserManager.getUser().getSubscriber().getStatus() != Subscriber.Status.SUBSCRIBED){

            // Worked cycle with a limit of 5: at counter 0 the dialog shows and the counter
            // becomes 1. The next four calls raise it to 2, 3, 4 and 5, and reaching 5 resets it
            // to 0. So calls 1, 6, 11 and so on show the dialog.
            if(canceledSubscriptionNum == 0) {
                // Captured as final so the click listener below chooses between login and
                // subscribe from the state at the time the dialog was built, not at the time of
                // the click.
                final boolean isUserLogged = ((MusicClubApplication) mPlayActivity.getApplicationContext()).getSessionManager().isLogged();
                DialogHelper.showInfoDialog(mPlayActivity,
                                            ua.elrabex.music.R.string.listening_limited_title,
                                            ua.elrabex.music.R.string.listening_limited_msg,
                                            !isUserLogged ? mPlayActivity.getString(ua.elrabex.music.R.string.drawer_login) : mPlayActivity.getString(ua.elrabex.music.R.string.profile_subscribe_short),
                                            new InfoDialog.OnClickListener() {
                                                @Override
                                                public boolean onClick() {
                                                    // A logged-out user is sent to LoginActivity; a
                                                    // logged-in but unsubscribed user triggers a drawer
                                                    // navigation broadcast carrying navigation_type 3.
                                                    if(!isUserLogged) {
                                                        Intent login = new Intent(mPlayActivity, LoginActivity.class);
                                                        mPlayActivity.startActivity(login);
                                                    }else {
                                                        Intent intent = new Intent();
                                                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                                        intent.putExtra("navigation_type", 3);
                                                        mPlayActivity.sendBroadcast(intent);
                                                    }
                                                    return true;
                                                }
                                            },
                                            mPlayActivity.getString(ua.elrabex.music.R.string.cancel),
                                            new InfoDialog.OnClickListener() {
                                                @Override
                                                public boolean onClick() {
                                                    return false;
                                                }
                                            }
                );
            }
            canceledSubscriptionNum++;
            if(canceledSubscriptionNum >= FREE_LISTENING_LIMIT){
                canceledSubscriptionNum = 0;
            }

        }
    }

    /**
     * Returns true when the list is local or the current user has a subscriber with status
     * SUBSCRIBED. It returns false otherwise, including when the user manager or user is null.
     * Each branch also broadcasts the same boolean before returning, so every caller triggers an
     * access broadcast.
     */
    private boolean isFullTrackListeningAvailable(){
        boolean is30SecPreview = false;
        if(isLocalMusicList()){
            sendBroadcastMessage(true);
            is30SecPreview = true;
        }else if(((MusicClubApplication)mPlayActivity.getApplication()).getUserManager()    != null &&
           ((MusicClubApplication)mPlayActivity.getApplication()).getUserManager().getUser() != null ){
            Subscriber sbcr =  ((MusicClubApplication)mPlayActivity.getApplication()).getUserManager().getUser().getSubscriber();
            if( sbcr != null &&
                sbcr.getStatus() == Subscriber.Status.SUBSCRIBED){
                sendBroadcastMessage(true);
                is30SecPreview = true;
            }else {
                sendBroadcastMessage(false);
                is30SecPreview = false;
            }
        }else {
            sendBroadcastMessage(false);
            is30SecPreview = false;
        }
        return is30SecPreview;
    }

    /**
     * A free track is never limited to a preview. For any other track, or a null one, the preview
     * flag is the negation of isFullTrackListeningAvailable, and it is set before playQueueItem is
     * called.
     */
    public void play(QueueItem item, int startPosition, Track track){
        PlayerService ps = mPlayActivity.getPlayerService();
        if(ps != null) {
            if(track != null && track.isFree()) {
                ps.setIs30SecPreview(false);
            }else {
                ps.setIs30SecPreview(!isFullTrackListeningAvailable());
            }
            ps.playQueueItem(item, startPosition);
        }

        // Because && binds tighter than ||, this reads as (non-null and not free) or null, so only
        // a known free track skips the banner.
        if(track != null && !track.isFree() || track == null){
            showBannerIfNeeded();
        }
    }

    /**
     * Radio bypasses both the preview decision and the banner. When the service is bound, the item
     * is played with true as the second argument and the full player screen is opened.
     */
    public void playRadio(QueueItem item){
        PlayerService ps = mPlayActivity.getPlayerService();
        if(ps != null) {
            ps.playQueueItem(item, true);
            mPlayActivity.openPlayerActivity();
        }
    }

    /**
     * Unlike the track-aware overload, this never checks isFree, so every item gets the
     * subscription-based preview flag. The optional toast uses the app's custom toast layout.
     */
    public void play(QueueItem item, boolean shouldShowToast){
        PlayerService ps = mPlayActivity.getPlayerService();
        if(ps != null) {
            if(shouldShowToast) {
                Toast toast = new Toast(mPlayActivity);
                toast.setDuration(Toast.LENGTH_SHORT);
                LayoutInflater inflater = (LayoutInflater) mPlayActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(ua.elrabex.music.R.layout.toast_layout, null);
                TextView tv = (TextView) view.findViewById(ua.elrabex.music.R.id.message_tv);
                tv.setText(ua.elrabex.music.R.string.info_play_all);
                toast.setView(view);
                toast.show();
            }
            // Same order as the other overload: the preview flag is set first, then playQueueItem
            // is called with false.
            ps.setIs30SecPreview(!isFullTrackListeningAvailable());
            ps.playQueueItem(item, false);
        }
        showBannerIfNeeded();
    }

    /**
     * Shows a confirmation toast and passes the item to the service queue. The preview flag is not
     * changed here.
     */
    public void addToQueue(QueueItem item){
        PlayerService ps = mPlayActivity.getPlayerService();
        if(ps != null) {
            Toast toast = new Toast(mPlayActivity);
            toast.setDuration(Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) mPlayActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(ua.elrabex.music.R.layout.toast_layout, null);
            TextView tv = (TextView) view.findViewById(ua.elrabex.music.R.id.message_tv);
            tv.setText(ua.elrabex.music.R.string.info_add_to_queue);
            toast.setView(view);
            toast.show();
            ps.addToQueue(item);
        }

        showBannerIfNeeded();
    }

    /**
     * Same pattern as addToQueue, but hands the item to the service's shuffle; the banner check
     * runs even when the service is not bound.
     */
    public void shuffle(QueueItem item){
        PlayerService ps = mPlayActivity.getPlayerService();
        if(ps != null) {
            Toast toast = new Toast(mPlayActivity);
            toast.setDuration(Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) mPlayActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(ua.elrabex.music.R.layout.toast_layout, null);
            TextView tv = (TextView) view.findViewById(ua.elrabex.music.R.id.message_tv);
            tv.setText(ua.elrabex.music.R.string.info_shuffle);
            toast.setView(view);
            toast.show();
            ps.shuffle(item);
        }

        showBannerIfNeeded();

    }

    /**
     * Broadcasts the full-track access decision as the boolean extra access_status, once per call
     * of isFullTrackListeningAvailable.
     */
    private void sendBroadcastMessage(boolean status) {
        Intent intent = new Intent();
        intent.setAction("ua.elrabex.android.fulltrackaccess");
        intent.putExtra("access_status", status);
        mPlayActivity.sendBroadcast(intent);
    }

    public boolean isLocalMusicList() {
        return isLocalMusicList;
    }

    public void setLocalMusicList(boolean localMusicList) {
        isLocalMusicList = localMusicList;
    }

}
