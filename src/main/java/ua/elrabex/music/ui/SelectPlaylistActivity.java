/*
 * Lets the user choose which of their server-side playlists hold one track, which is passed in the
 * launching intent under TRACK_KEY. Startup is a chain of two requests. First the whole playlist
 * list is fetched, sorted and put into the adapter. Then the track's playlist ids are fetched and
 * the matching rows are checked, with one loading dialog open across both requests. Tapping a row
 * sends an add or a remove request that matches the row's new checked state, and the server's
 * answer sets that state again. A menu action creates a playlist, reloads the list while keeping
 * the checked rows, and adds the track to the new playlist.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.PlaylistListJson;
import ua.elrabex.music.player.Playlist;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.TrackPlaylist;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class SelectPlaylistActivity extends OrientationActivity {

    /**
     * Track model to get info about playlists that it contains.
     */
    public static final String TRACK_KEY = "track_key";

    /**
     * Page size sent with page 1 in both playlist-list requests, so the screen asks for only the
     * first 1000 playlists.
     */
    public static final int ITEMS_PER_PAGE = 1000;

    private ListView mListView;
    private PlayListAdapter mAdapter;
    /**
     * Track being edited. It is read from the intent in onCreate, its MMPID goes into every server
     * call, and its id and playlist links are updated when the track is added.
     */
    private Track mTrack;
    /**
     * Loading dialog opened by readPlaylists and readPlaylistsAndAdd. After a successful
     * readPlaylists it stays open until readTrackPlaylists dismisses it.
     */
    private DialogFragment mProgressDialog;
    /**
     * Edit field of the latest new-playlist dialog, whose text createNewPlayList reads.
     */
    private EditText mNewPlayListName;
    private McServerApi mServerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mServerApi = new McServerApi(this);
        // Callers must put the track under TRACK_KEY, because readTrackPlaylists and both row
        // handlers call methods on mTrack.
        mTrack = getIntent().getParcelableExtra(TRACK_KEY);

        setContentView(R.layout.activity_select_playlist);

        setUpActionBar();
        setUpListView();

        readPlaylists(); // -> then read track playlists
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_select_playlists);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        int actionBarTitleId = getResources()
                .getIdentifier("action_bar_title", "id", "android");
        TextView titleTextView = ((TextView) findViewById(actionBarTitleId));
    }

    private void setUpListView() {
        mListView = (ListView) findViewById(R.id.listView_playlist);
        mListView.setEmptyView(findViewById(R.id.tv_listEmpty));
        // Multiple choice lets each row keep its own checked state, which stands for whether the
        // track is in that playlist.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When this listener runs, the ListView has already toggled the row. A checked row
                // therefore means the user just ticked it and wants it added, and an unchecked row
                // means remove. The server callback then confirms or reverts the state.
                if (mListView.isItemChecked(position)) {
                    addTrackToPlayList(position);
                } else {
                    removeTrackFromPlaylist(position);
                }
            }
        });
    }

    private void readPlaylists() {
        // This dialog covers both startup requests; on the success path only readTrackPlaylists
        // dismisses it.
        mProgressDialog = DialogHelper.showLoadingProgressDialog(this);
        mServerApi.getPlaylistList(1, ITEMS_PER_PAGE, new McResponseListener<PlaylistListJson>(this) {
            @Override
            protected void onSuccess(final PlaylistListJson data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        List<Playlist> playlists = Playlist.JsonParser.parsePlaylistList(data);
                        // Rows follow Playlist's natural order, and every position-based lookup in
                        // this class refers to this sorted list.
                        Collections.sort(playlists);
                        mAdapter = new PlayListAdapter(playlists);
                        mListView.setAdapter(mAdapter);
                        // The track's playlists are requested only now, because checking rows
                        // needs positions in the adapter that was just set.
                        readTrackPlaylists();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                super.onFailure(error);
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the chain stops here and the track-playlist request is never
                        // sent.
                        mProgressDialog.dismiss();
                        DialogHelper.showErrorDialog(SelectPlaylistActivity.this,
                                R.string.playlist_loading_playlist,
                                McError.convertToOperationStatus(error), true);
                    }
                });
            }
        });
    }

    /**
     * Fetches the ids of the playlists that already contain mTrack and checks the matching rows.
     * It needs mAdapter, which readPlaylists sets just before calling it.
     */
    private void readTrackPlaylists() {
        mServerApi.getTrackPlaylists(mTrack.getMMPID(), new McResponseListener<List<Integer>>(this) {
            @Override
            protected void onSuccess(final List<Integer> data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();

                        // Each row is compared with each returned id, so 5 rows and 2 ids make 10
                        // comparisons. A row whose id appears is checked, and the other rows keep
                        // their current state.
                        for (int i = 0; i < mAdapter.getCount(); i++) { // my playlists
                            for (Integer id : data) { // track playlists
                                if (((Playlist) mAdapter.getItem(i)).getId() == id) {
                                    mListView.setItemChecked(i, true);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                super.onFailure(error);
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        DialogHelper.showErrorDialog(SelectPlaylistActivity.this,
                                R.string.playlist_loading_playlist,
                                McError.convertToOperationStatus(error), true);
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playlist_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up in the action bar closes the screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_new) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_element_text_edit, null, false);
            mNewPlayListName = (EditText) view.findViewById(R.id.edt_playlist);
            DialogHelper.showInfoDialog(this, view,
                    R.string.playlist_new_title, R.string.playlist_new_message,
                    null, new InfoDialog.OnClickListener() {
                        @Override
                        public boolean onClick() {
                            // UiHelper decides whether the name is empty. In that case no request
                            // is sent and false goes back to the dialog; otherwise creation starts
                            // and true is returned.
                            if (UiHelper.isEditTextContentEmpty(SelectPlaylistActivity.this, mNewPlayListName)) {
                                return false;
                            }

                            createNewPlayList();
                            return true;
                        }
                    }, null, null);
        }

        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    private void createNewPlayList() {
        // The name is trimmed before it is sent, and the same trimmed value is later matched to
        // find the new row.
        final String name = mNewPlayListName.getText().toString().trim();
        mServerApi.createPlaylist(name,
                new McResponseListener<Void>(SelectPlaylistActivity.this) {
                    @Override
                    protected void onSuccess(final Void data) {
                        enqueRunnableToExecute(new Runnable() {
                            @Override
                            public void run() {
                                // The create call returns no data, so the list is reloaded to
                                // learn the new playlist's id and position.
                                readPlaylistsAndAdd(name);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final McError error) {
                        super.onFailure(error);
                        enqueRunnableToExecute(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showErrorDialog(SelectPlaylistActivity.this,
                                        R.string.playlist_new_title,
                                        McError.convertToOperationStatus(error), false);
                            }
                        });
                    }
                });
    }

    /**
     * Reloads the list after a playlist named name was created, restores the previously checked
     * rows by id, and adds the track to the first playlist whose name equals name ignoring case.
     */
    private void readPlaylistsAndAdd(final String name) {
        mProgressDialog = DialogHelper.showLoadingProgressDialog(this);
        mServerApi.getPlaylistList(1, ITEMS_PER_PAGE, new McResponseListener<PlaylistListJson>(this) {
            @Override
            protected void onSuccess(final PlaylistListJson data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // Checked ids must be read before setAdapter replaces the rows, since
                        // positions can shift. For example, a playlist at position 2 may be at 3
                        // once the new one is sorted in, so checks carry over by id.
                        // getCheckedItemIds works because PlayListAdapter reports stable ids.
                        final long[] checkedIds = mListView.getCheckedItemIds();
                        List<Playlist> playlists = Playlist.JsonParser.parsePlaylistList(data);
                        Collections.sort(playlists);
                        mAdapter = new PlayListAdapter(playlists);
                        mListView.setAdapter(mAdapter);
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            for (long checkedId : checkedIds) {
                                if (mAdapter.getItemId(i) == checkedId) {
                                    mListView.setItemChecked(i, true);
                                }
                            }
                        }

                        // If two playlists have the same name ignoring case, such as "Rock" and
                        // "rock", the track goes to the first one in sorted order.
                        for (int i = 0; i < playlists.size(); i++) {
                            if (playlists.get(i).getName().equalsIgnoreCase(name)) {
                                // Index i is a valid adapter position because the adapter wraps
                                // this same list object.
                                addTrackToPlayList(i);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                super.onFailure(error);
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        DialogHelper.showErrorDialog(SelectPlaylistActivity.this,
                                R.string.playlist_loading_playlist,
                                McError.convertToOperationStatus(error), true);
                    }
                });
            }
        });
    }

    /**
     * Asks the server to add mTrack to the playlist at position, using that row's id. On success
     * the row is checked, a TrackPlaylist link is added to the track's own list and a toast is
     * shown. On failure the row is unchecked.
     */
    private void addTrackToPlayList(final int position) {
        mServerApi.addTrackToPlaylist((int) mAdapter.getItemId(position), mTrack.getMMPID(),
                new McResponseListener<Void>(SelectPlaylistActivity.this) {
                    @Override
                    protected void onSuccess(final Void data) {
                        enqueRunnableToExecute(new Runnable() {
                            @Override
                            public void run() {
                                // Needed when readPlaylistsAndAdd calls this method, because that
                                // row was never ticked by a tap.
                                mListView.setItemChecked(position, true);

                                TrackPlaylist.Builder builder = new TrackPlaylist.Builder(0);
                                builder.setTrackId(mTrack.getId())
                                        .setPlaylistId((int) mAdapter.getItemId(position));
                                // Keeps mTrack's local playlist links in step with the server;
                                // PlayListAdapter.addItem rebuilds its checks from these links.
                                mTrack.getPlayLists().add(builder.build());

                                Toast toast = new Toast(SelectPlaylistActivity.this);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(SelectPlaylistActivity.LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.toast_layout, null);
                                TextView txt = (TextView) layout.findViewById(R.id.message_tv);
                                txt.setText(R.string.playlist_track_added_to_playlist);
                                toast.setView(layout);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final McError error) {
                        super.onFailure(error);
                        enqueRunnableToExecute(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the tick the tap made, so the row matches the server
                                // again.
                                mListView.setItemChecked(position, false);
                                DialogHelper.showErrorDialog(SelectPlaylistActivity.this,
                                        R.string.playlist_add_track_title,
                                        McError.convertToOperationStatus(error), false);
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as addTrackToPlayList for unticked rows. It does not change mTrack.getPlayLists().
     */
    private void removeTrackFromPlaylist(final int position) {
        mServerApi.removeTrackFromPlaylist((int) mAdapter.getItemId(position), mTrack.getMMPID(),
                new McResponseListener<Void>(SelectPlaylistActivity.this) {
                    @Override
                    protected void onSuccess(final Void data) {
                        enqueRunnableToExecute(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setItemChecked(position, false);
                                Toast toast = new Toast(SelectPlaylistActivity.this);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(SelectPlaylistActivity.LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.toast_layout, null);
                                TextView txt = (TextView) layout.findViewById(R.id.message_tv);
                                txt.setText(R.string.playlist_track_removed_from_playlist);
                                toast.setView(layout);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final McError error) {
                        super.onFailure(error);
                        enqueRunnableToExecute(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the row again, because the track is still in that
                                // playlist.
                                mListView.setItemChecked(position, true);
                                DialogHelper.showErrorDialog(SelectPlaylistActivity.this,
                                        R.string.playlist_delete_track_title,
                                        McError.convertToOperationStatus(error), false);
                            }
                        });
                    }
                });
    }

    /**
     * Adapter over a list of playlists. Each row is a CheckedTextView showing the name, and each
     * row id is the playlist id.
     */
    private class PlayListAdapter extends BaseAdapter {

        private List<Playlist> mPlaylists;
        private LayoutInflater mInflater;

        public PlayListAdapter(final List<Playlist> playlists) {
            mPlaylists = playlists;
            mInflater = LayoutInflater.from(SelectPlaylistActivity.this);
        }

        @Override
        public int getCount() {
            return mPlaylists.size();
        }

        @Override
        public Object getItem(final int position) {
            return mPlaylists.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The playlist id is used as the row id, and getCheckedItemIds and the add and remove
            // requests rely on this.
            return mPlaylists.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids let the ListView report checked ids, which readPlaylistsAndAdd uses to
            // carry checks into a new adapter.
            return true;
        }

        /**
         * Putting a playlist at the top moves every other row down by one. All checks are
         * therefore cleared and rebuilt by id from mTrack's playlist links.
         */
        public void addItem(Playlist pl) {
            mPlaylists.add(0, pl);
            notifyDataSetChanged();

            mListView.clearChoices();
            for (int i = 0; i < mAdapter.getCount(); i++) { // my playlists
                for (TrackPlaylist tpl : mTrack.getPlayLists()) { // track playlists
                    if (((Playlist) mAdapter.getItem(i)).getId() == tpl.getPlaylistId()) {
                        mListView.setItemChecked(i, true);
                    }
                }
            }
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View tempView = view;
            // Recycled rows are reused and only their text is set. In multiple-choice mode the
            // ListView applies the checked mark to Checkable row views from its own choice state.
            if (tempView == null) {
                tempView = mInflater.inflate(R.layout.listview_item_select_playlist, null);
            }

            Playlist playList = mPlaylists.get(position);

            // This cast requires the row layout's root to be a CheckedTextView.
            CheckedTextView checkedView = (CheckedTextView) tempView;

            checkedView.setText(playList.getName());

            return tempView;
        }

    }

}
