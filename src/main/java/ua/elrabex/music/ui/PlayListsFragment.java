/*
 * Shows the user's playlists in a paged list and turns taps into navigation, playback or edits.
 * Pages come from executeGetRequest, which fetches one page from the server, then parses and sorts
 * it. It hands the page and its paging numbers to the base list's listener. A row click opens
 * PlaylistActivity, while the cover and the row buttons build a queue item for the playlist's
 * tracks and pass it to the play-actions dispatcher. Renaming goes through a text dialog and a
 * server request whose result is applied only on success. Removal is sent through
 * executeDeleteRequest.
 */
package ua.elrabex.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Collections;

import ua.elrabex.music.McOperationExecutionListener;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.NewApi.ResponseServer;
import ua.elrabex.music.net.json.PlaylistListJson;
import ua.elrabex.music.player.Playlist;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class PlayListsFragment extends NetworkListFragment<Playlist> {

    /**
     * Row layout inflated by bindView when no recycled view is available.
     */
    private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_playlist;

    /**
     * Kept as a field because the dialog's click listener and the request callbacks read the
     * entered name after onRenameButtonClicked has returned.
     */
    private EditText mPlayListName;
    /**
     * Progress dialog shown while a rename request is in flight; it is dismissed on both success
     * and failure.
     */
    private DialogFragment mProgressDialog;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableSwipeToDismiss();
        enableAskBeforeDelete();
    }

    @Override
    protected int getEmptyListMessageResource() {
        return R.string.empty_list_playlists;
    }

    @Override
    public int getFragmentTitle() {
        return R.string.title_playlists;
    }

    @Override
    public void onItemClick(Playlist data, int position) {
        Intent intent = new Intent(getActivity(), PlaylistActivity.class);
        // The cast fails at runtime unless Playlist implements Parcelable; the object is passed
        // under the key playlist.
        intent.putExtra("playlist", (Parcelable) data);
        startActivity(intent);
    }

    @Override
    public void onCoverClick(Playlist data) {
        // Tapping the cover does the same as the play button: it plays the whole playlist with the
        // play-all toast.
        mActionDispatcher.play(NetTrackListQueueItem.createInstanceForPlaylistTracks(getActivity(), data), true);
    }

    @Override
    public void onButtonClick(View view, final Playlist data, int position) {
        // Rename is checked first because it opens a dialog instead of dispatching a queue item.
        // Ids not matched below do nothing.
        if(view.getId() == R.id.btn_rename){
            onRenameButtonClicked(data);
        }else{
            // Each branch builds a fresh queue item for the playlist's tracks, so nothing is
            // shared between successive clicks.
            switch (view.getId()) {
                case R.id.btn_shuffle:
                    mActionDispatcher.shuffle(NetTrackListQueueItem.createInstanceForPlaylistTracks(getActivity(), data));
                    break;
                case R.id.btn_play:
                    mActionDispatcher.play(NetTrackListQueueItem.createInstanceForPlaylistTracks(getActivity(), data), true);
                    break;
                case R.id.btn_appendToPlayList:
                    mActionDispatcher.addToQueue(NetTrackListQueueItem.createInstanceForPlaylistTracks(getActivity(), data));
                    break;
            }
        }
    }

    /**
     * The dialog embeds an edit field that is filled in advance with the playlist's current name.
     */
    private void onRenameButtonClicked(final Playlist data) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_element_text_edit, null, false);

        mPlayListName = (EditText) customView.findViewById(R.id.edt_playlist);
        mPlayListName.setText(data.getName());
        DialogHelper.showInfoDialog(getActivity(),
                customView,
                R.string.playlist_rename_title,
                R.string.playlist_rename_message,
                null,
                new InfoDialog.OnClickListener() {
                    @Override
                    public boolean onClick() {
                        // The listener's result is whether the field holds non-empty text, and
                        // only then is the rename request sent; an empty field sends nothing.
                        boolean hideDialog = !UiHelper.isEditTextContentEmpty(getActivity(), mPlayListName);
                        if (hideDialog) {
                            renamePlayList(data);
                        }
                        return hideDialog;
                    }
                },
                null,
                null);
    }

    /**
     * Sends the trimmed text with the playlist id. The local Playlist object changes only after
     * the server confirms, so a failed request leaves the row showing the old name.
     */
    private void renamePlayList(final Playlist playlist) {
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        mServerApi.renamePlaylist(playlist.getId(), UiHelper.trimTextViewContent(mPlayListName), new McResponseListener<ResponseServer>(getActivity()) {
            @Override
            protected void onSuccess(ResponseServer data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // The name is read and trimmed again from the edit field, so it matches
                        // what was sent as long as the field has not changed since.
                        // notifyDataSetChanged then redraws the row.
                        mProgressDialog.dismiss();
                        playlist.setName(UiHelper.trimTextViewContent(mPlayListName));
                        notifyDataSetChanged();
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toast_layout, null);
                        TextView tv = (TextView) view.findViewById(R.id.message_tv);
                        tv.setText(R.string.playlist_renamed);
                        toast.setView(view);
                        toast.show();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                // The default McResponseListener handling runs first. The progress dialog is then
                // closed, and an error dialog shows the error converted to an operation status.
                super.onFailure(error);
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        DialogHelper.showErrorDialog(getActivity(), R.string.playlist_rename_title, McError.convertToOperationStatus(error), false);
                    }
                });
            }
        });
    }


    @Override
    protected View bindView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, Playlist playList) {
        PlaylistViewHolder holder;

        // View-holder pattern: a new row stores its holder as the tag, and a recycled row reuses
        // it, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(ITEMS_LAYOUT_ID, parent, false);
            holder = new PlaylistViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
        }

        // On a recycled row this replaces the cover URL bound by the row's previous playlist; the
        // shared image loader does the fetching.
        holder.mCover.setImageUrl(playList.getCoverUrl(), mImageLoader);
        holder.mTitle.setText(playList.getName());

        return convertView;
    }

    /**
     * Caches the cover and title views of one row.
     */
    private static class PlaylistViewHolder {
        public NetworkImageView mCover;
        public TextView mTitle;

        public PlaylistViewHolder(View view){
            mCover = (NetworkImageView) view.findViewById(R.id.img_cover);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    @Override
    protected void executeSortRequest(Playlist data, int newPosition, OperationExecutionListener<Void> listener) {

    }

    @Override
    protected void executeDeleteRequest(Playlist data, OperationExecutionListener<Void> listener) {
        // Wraps the base list's listener together with the activity in an
        // McOperationExecutionListener for the remove request.
        mServerApi.removePlaylist(data.getId(), new McOperationExecutionListener<Void>(getActivity(), listener));
    }

    @Override
    protected void executeGetRequest(int pageNum, int itemsPerPage,final OperationExecutionListener<NetworkListFragment.PagingAwareList<Playlist>> listener) {
        // The paging block supplies the current and total page numbers for the base list, and the
        // parsed playlists are sorted before being handed over.
        mServerApi.getPlaylistList(pageNum, itemsPerPage, new McResponseListener<PlaylistListJson>(getActivity()) {
            @Override
            protected void onSuccess(PlaylistListJson data) {
                NetworkListFragment.PagingAwareList<Playlist> res = new NetworkListFragment.PagingAwareList<Playlist>();
                res.currentPage = data.paging.current_page;
                res.totalPages = data.paging.total_pages;
                res.data =  Playlist.JsonParser.parsePlaylistList(data);
                // Only this page's playlists are sorted, by Playlist's natural ordering; order
                // across pages is not handled here.
                Collections.sort(res.data);
                listener.onSuccess(res);
            }

            @Override
            protected void onFailure(McError error) {
                super.onFailure(error);
                // After the default handling, the error is converted to an operation status for
                // the base list's listener.
                listener.onFailure(McError.convertToOperationStatus(error));
            }
        });
    }
}
