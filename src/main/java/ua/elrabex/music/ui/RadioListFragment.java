/*
 * Shows a paged list of radio stations, either the full catalogue or the user's favorites, chosen
 * by the mode argument read when the activity is created. Loads go through executeGetRequest,
 * which picks the server call by mode and turns the JSON reply into a sorted list for the
 * inherited list machinery. Tapping a row or its cover starts radio playback. The favorite button
 * likes or dislikes a station on the server, keeping FavoriteManager, the Radio's flag and the
 * button background in step. Users without a subscription get a dialog offering login or
 * subscription instead.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Collections;

import ua.elrabex.music.McOperationExecutionListener;
import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.R;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.json.RadioListJson;
import ua.elrabex.music.player.Radio;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.Mapper;

public class RadioListFragment extends NetworkListFragment<Radio> {

    /**
     * Row layout inflated by bindView; it must contain the img_cover, tv_title and btn_favorite
     * views that RadioViewHolder looks up.
     */
    private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_radio;

    /**
     * The arguments must hold this key with the exact name of a Mode constant; a missing or
     * misspelt value makes onActivityCreated throw.
     */
    public static final String MODE_KEY = "mode";
    public static enum Mode { NORMAL, FAVORITE }
    /**
     * Set once in onActivityCreated; executeGetRequest and the favorite button both branch on it,
     * so it must be set before any load or click.
     */
    private Mode mMode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mode.valueOf needs the exact constant name, e.g. "FAVORITE"; getArguments() must be
        // non-null and hold MODE_KEY, otherwise this line throws.
        mMode = Mode.valueOf(getArguments().getString(MODE_KEY));
        // Only the favorites list allows swipe-to-dismiss, because a removal there is sent to the
        // server as a dislike by executeDeleteRequest.
        if(mMode == Mode.FAVORITE)
            enableSwipeToDismiss();
    }


    @Override
    protected int getEmptyListMessageResource() {
        return R.string.empty_list_radio;
    }

    @Override
    public int getFragmentTitle() {
        return R.string.title_radio;
    }

    @Override
    public void onCoverClick(Radio radio) {
        // Builds a queue item of the station's tracks and hands it to the dispatcher; a row tap
        // does exactly the same.
        mActionDispatcher.playRadio(NetTrackListQueueItem.createInstanceForRadioTracks(getActivity(), radio));
    }

    @Override
    public void onItemClick(Radio radio, int position){
        // Same action as a cover tap, so the position is not used.
        mActionDispatcher.playRadio(NetTrackListQueueItem.createInstanceForRadioTracks(getActivity(), radio));
    }

    @Override
    public void onButtonClick(View view, final Radio data, final int position) {
        // Only the favorite button reacts; clicks on views with other ids do nothing.
        if(view.getId() == R.id.btn_favorite) {
            // Favoriting needs a subscription; the session manager is read from the Application on
            // every click, so the check uses the current session state.
            if (((MusicClubApplication) this.getActivity().getApplication()).getSessionManager().isSubscribed()) {
                if (data.isFavorite()) {
                    // In the favorites list an un-favorite removes the row through the inherited
                    // delete(position), switching the button off first, instead of calling
                    // dislikeRadio.
                    if (mMode == Mode.FAVORITE) {
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
                        delete(position);
                    } else {
                        dislikeRadio(view, data, position);
                    }
                } else {
                    likeRadio(view, data);
                }
            } else {
                // Chooses the dialog's positive button: a logged-out user is offered login, while
                // a logged-in user without a subscription is offered subscription.
                final boolean isUserLogged = ((MusicClubApplication)
                        this.getActivity().getApplicationContext()).getSessionManager().isLogged();
                DialogHelper.showInfoDialog(getActivity(),
                        R.string.listening_limited_title,
                        R.string.listening_limited_msg,
                        !isUserLogged ? getString(R.string.drawer_login) : getString(R.string.profile_subscribe_short),
                        new InfoDialog.OnClickListener() {
                            @Override
                            public boolean onClick() {
                                if (!isUserLogged) {
                                    Intent login = new Intent(RadioListFragment.this.getActivity(), LoginActivity.class);
                                    startActivity(login);
                                } else {
                                    // Navigation is requested by broadcast rather than a direct
                                    // call; whatever receives this action interprets the
                                    // navigation_type extra.
                                    Intent intent = new Intent();
                                    intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                    intent.putExtra("navigation_type", 3);
                                    RadioListFragment.this.getActivity().sendBroadcast(intent);
                                }
                                return true;
                            }
                        },
                        getString(R.string.cancel),
                        new InfoDialog.OnClickListener() {
                            @Override
                            public boolean onClick() {
                                return false;
                            }
                        });
            }
        }
    }

    /**
     * Sends a like for the station; local state changes only after the server answers, so the
     * button is not flipped before confirmation.
     */
    private void likeRadio(final View view, final Radio radio) {
        mServerApi.likeRadio(radio.getId(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                // The result work goes through enqueRunnableToExecute instead of running directly
                // in the network callback, since it touches the view and the activity.
                RadioListFragment.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the shared FavoriteManager in step with the Radio object's flag
                        // and the button background.
                        FavoriteManager.getInstance().putTag(radio.getId());
                        radio.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
                        // A Toast built with the constructor needs its own view, so toast_layout
                        // is inflated and its message_tv text set before show().
                        Toast toast = new Toast(RadioListFragment.this.getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) RadioListFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.toast_layout, null);
                        ((TextView) toastView.findViewById(R.id.message_tv)).setText(R.string.info_like_radio_message);
                        toast.setView(toastView);
                        toast.show();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                // Base error handling runs first, then the unliked state is restored and an error
                // dialog shows the converted status.
                super.onFailure(error);
                RadioListFragment.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        radio.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
                        DialogHelper.showErrorDialog(RadioListFragment.this.getActivity(), R.string.info_like_radio_title, McError.convertToOperationStatus(error), false);
                    }
                });
            }
        });
    }

    /**
     * Mirrors likeRadio for the full list: it removes the favorite on the server and, on success,
     * clears the tag, the flag and the button; on failure the favorited state is put back.
     */
    private void dislikeRadio(final View view, final Radio radio, final int position) {
        mServerApi.dislikeRadio(radio.getId(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                RadioListFragment.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().removeTag(radio.getId());
                        radio.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);

                        Toast toast = new Toast(RadioListFragment.this.getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) RadioListFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.toast_layout, null);
                        ((TextView) toastView.findViewById(R.id.message_tv)).setText(R.string.info_dislike_radio_message);
                        toast.setView(toastView);
                        toast.show();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                super.onFailure(error);
                RadioListFragment.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // The dislike did not go through, so the station stays favorited and the
                        // flag and the "on" background are restored.
                        radio.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
                        DialogHelper.showErrorDialog(RadioListFragment.this.getActivity(), R.string.info_dislike_radio_title, McError.convertToOperationStatus(error), false);
                    }
                });
            }
        });
    }

    @Override
    protected View bindView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, Radio radio) {
        // Holder pattern: a fresh row inflates the layout and stores a RadioViewHolder in its tag,
        // while a recycled convertView reuses that holder and skips findViewById.
        RadioViewHolder holder = null;
        View view = convertView;
        if(view == null){
            view = inflater.inflate(ITEMS_LAYOUT_ID, parent, false);
            holder = new RadioViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (RadioViewHolder) view.getTag();
        }
        // The cover URL is derived from the station id through Mapper and loaded by the shared
        // image loader.
        holder.mCover.setImageUrl(Mapper.getTagCoverUrl(radio.getId()), mImageLoader);
        holder.mTitle.setText(radio.getName());
        // Both branches set the background because a recycled row still carries the previous
        // station's button state.
        if(radio.isFavorite()){
            holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
        }else{
            holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
        }
        return view;
    }

    @Override
    protected void executeSortRequest(Radio data, int newPosition, OperationExecutionListener<Void> listener) {
        // do nothing
    }

    @Override
    protected void executeDeleteRequest(final Radio radio, OperationExecutionListener<Void> listener) {
        // In the favorites list a deletion is a server dislike; the tag is removed from
        // FavoriteManager before the base success handling runs.
        mServerApi.dislikeRadio(radio.getId(), new McOperationExecutionListener<Void>(getActivity(), listener){
            @Override
            protected void onSuccess(Void data) {
                FavoriteManager.getInstance().removeTag(radio.getId());
                super.onSuccess(data);
            }
        });
    }

    @Override
    protected void executeGetRequest(int pageNum, int itemsPerPage, OperationExecutionListener<PagingAwareList<Radio>> listener) {
        // Picks the server endpoint by mode; mMode must already be set, because switching on a
        // null enum throws.
        switch (mMode){
            case NORMAL:
                getRadio(pageNum, itemsPerPage, listener);
                break;
            case FAVORITE:
                getFavoriteRadio(pageNum, itemsPerPage, listener);
                break;
        }
    }

    private void getRadio(int pageNum, int itemsPerPage, OperationExecutionListener<PagingAwareList<Radio>> listener){
        mServerApi.getRadioList(pageNum, itemsPerPage, new NetResponseListener(listener));
    }

    private void getFavoriteRadio(int pageNum, int itemsPerPage, OperationExecutionListener<PagingAwareList<Radio>> listener){
        mServerApi.getFavoriteRadioList(pageNum, itemsPerPage, new NetResponseListener(listener));
    }

    /**
     * Turns a RadioListJson reply into the PagingAwareList form the inherited list expects, and
     * passes failures on as an operation status.
     */
    private class NetResponseListener extends McResponseListener<RadioListJson> {

        private OperationExecutionListener<PagingAwareList<Radio>> mListener;

        public NetResponseListener(OperationExecutionListener<PagingAwareList<Radio>> listener) {
            super(RadioListFragment.this.getActivity());
            mListener = listener;
        }

        @Override
        protected void onSuccess(RadioListJson data) {
            PagingAwareList<Radio> res = new PagingAwareList<>();
            // The page counters are always set to 0 here; only the parsed data depends on the
            // reply.
            res.currentPage = 0;
            res.totalPages = 0;
            res.data = Radio.JsonParser.parseRadioList(data);
            // Sorted by Radio's natural ordering, so Radio must be Comparable; the order the
            // server sent is not kept.
            Collections.sort(res.data);
            mListener.onSuccess(res);
        }

        @Override
        protected void onFailure(McError error) {
            super.onFailure(error);
            mListener.onFailure(McError.convertToOperationStatus(error));
        }

    }

    /**
     * Caches the three row views found in the item layout so bindView can reuse them on recycled
     * rows.
     */
    private static class RadioViewHolder{

        public NetworkImageView mCover;
        public TextView mTitle;
        public ImageButton mLikeButton;

        public RadioViewHolder(View view) {
            mCover = (NetworkImageView) view.findViewById(R.id.img_cover);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mLikeButton = (ImageButton) view.findViewById(R.id.btn_favorite);
        }
    }

}
