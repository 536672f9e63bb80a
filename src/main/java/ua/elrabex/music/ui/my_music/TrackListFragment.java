/*
 * Track list for all local music, one artist's tracks or one folder's tracks, chosen by the Mode
 * name passed under MODE_KEY. The mode picks both the MediaStore query that fills the list and the
 * queue item handed to the dispatcher for play all, shuffle, append and row taps. A tapped row's
 * position is used as an index into that queue item. Each row shows the file name, artist and
 * album, an album cover, and a highlight for the track now playing, refreshed whenever the
 * activity reports a new track. The artist and folder modes also need ARTIST_KEY or
 * FOLDER_NAME_KEY in the arguments.
 */
package ua.elrabex.music.ui.my_music;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.net.volley.ImageCacheManager;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.player.queue.LocalSingleQueueItem;
import ua.elrabex.music.player.queue.LocalTrackListQueueItem;
import ua.elrabex.music.ui.PlayerOverlayActivity;
import ua.elrabex.music.util.UiHelper;

public class TrackListFragment extends LocalListFragment implements PlayerOverlayActivity.NewTrackPlayingListener {

	public static final String MODE_KEY = "mode";
	/**
	 * Same string as the MediaStore artist column name, and holds the artist to filter on in
	 * TRACKS_OF_ARTIST mode.
	 */
	public static final String ARTIST_KEY = MediaStore.Audio.AudioColumns.ARTIST;
	/**
	 * Folder path prefix used in TRACKS_OF_FOLDER mode.
	 */
	public static final String FOLDER_NAME_KEY = "folder_name";
	private Mode mMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This must run before super.onCreateView, whose initLoader call reaches createLoader and
		// switches on mMode. A missing or unknown mode name makes valueOf throw.
		mMode = Mode.valueOf(getArguments().getString(MODE_KEY));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getEmptyListMessageResId() {
		return R.string.empty_list_my_music_track;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		((PlayerOverlayActivity) getActivity()).registerTrackListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		((PlayerOverlayActivity) getActivity()).unregisterTrackListener(this);
	}

	@Override
	public void onNewTrack() {
		// Rebinding the rows moves the playing highlight to the new track.
		softDataChangeNotification();
	}

	@Override
	public Loader<Cursor> createLoader() {
		CursorLoader cursorLoader = null;
		// All three loaders share the columns, the IS_MUSIC filter, the exclusion of this app's
		// external files folder and sorting by file name; they differ only in the extra filter.
		switch (mMode) {
			case ALL_TRACKS:
				cursorLoader = getAllTracksCursorLoader();
				break;
			case TRACKS_OF_ARTIST:
				cursorLoader = getTracksOfArtistCursorLoader();
				break;
			case TRACKS_OF_FOLDER:
				cursorLoader = getTracksOfFolderCursorLoader();
				break;
		}
		return cursorLoader;
	}

	private CursorLoader getAllTracksCursorLoader() {
		Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection1 = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME };
		String excludedFilesFolder = getActivity().getExternalFilesDir(null).getAbsolutePath();
		// IS_MUSIC != 0 keeps only music files, and the NOT LIKE prefix test drops every file
		// stored under this app's external files folder.
		String selection1 = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 AND "
				+ MediaStore.Audio.Media.DATA + " NOT LIKE '" + excludedFilesFolder + "%'";
		String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME;
		return new CursorLoader(getActivity(), contentUri, projection1, selection1, null, sortOrder);
	}

	private CursorLoader getTracksOfArtistCursorLoader() {
		Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection1 = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME };
		String excludedFilesFolder = getActivity().getExternalFilesDir(null).getAbsolutePath();
		// The artist from ARTIST_KEY is bound to the ? placeholder, so only rows whose artist
		// equals it exactly are listed.
		String selection1 = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 AND "
				+ MediaStore.Audio.Media.ARTIST + " == ?" + " AND " + MediaStore.Audio.Media.DATA
				+ " NOT LIKE '" + excludedFilesFolder + "%'";
		String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME;
		return new CursorLoader(getActivity(), contentUri, projection1, selection1,
				new String[] { getArguments().getString(ARTIST_KEY) }, sortOrder);
	}

	private CursorLoader getTracksOfFolderCursorLoader() {
		Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection1 = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME };
		String excludedFilesFolder = getActivity().getExternalFilesDir(null).getAbsolutePath();
		String folder = getArguments().getString(FOLDER_NAME_KEY);
		// Folder path is passed as an argument so quotes in it cannot break the query
		String selection1 = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 AND "
				+ MediaStore.Audio.Media.DATA + " LIKE ? AND "
				+ MediaStore.Audio.Media.DATA + " NOT LIKE '" + excludedFilesFolder + "%'";
		String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME;
		// The trailing % makes LIKE match every DATA path that begins with the folder string, so
		// files in nested folders are listed too.
		return new CursorLoader(getActivity(), contentUri, projection1, selection1,
				new String[] { folder + "%" }, sortOrder);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Overflow and home go to the base class, and every other id is handled here and reported
		// as handled.
		if ((item.getItemId() == R.id.menu_overflow) || (item.getItemId() == android.R.id.home)) {
			result = super.onOptionsItemSelected(item);
		}
		// Add to queue, play, or shuffle current track list
		else {
			switch (item.getItemId()) {
				case R.id.action_append_to_queue:
					mActionDispatcher.addToQueue(prepareQueueItem());
					break;
				case R.id.action_play_all:
					mActionDispatcher.play(prepareQueueItem(), true);
					break;
				case R.id.action_shuffle:
					mActionDispatcher.shuffle(prepareQueueItem());
					break;
			}
		}
		return result;
	}

	private LocalTrackListQueueItem prepareQueueItem() {
		LocalTrackListQueueItem queueItem = null;
		// Builds the queue item for the current mode from the same ARTIST_KEY or FOLDER_NAME_KEY
		// argument the loader uses.
		switch (mMode) {
			case ALL_TRACKS:
				queueItem = LocalTrackListQueueItem.createInstanceForAllTracks(getActivity());
				break;
			case TRACKS_OF_ARTIST:
				queueItem = LocalTrackListQueueItem.createInstanceForArtist(getActivity(),
						getArguments().getString(ARTIST_KEY));
				break;
			case TRACKS_OF_FOLDER:
				queueItem = LocalTrackListQueueItem.createInstanceForFolder(getActivity(),
						getArguments().getString(FOLDER_NAME_KEY));
				break;
		}
		return queueItem;
	}

	@Override
	public void onItemClick(Cursor itemCursor, int position) {
		// Queues the whole list for this mode and starts playback at the tapped row's position.
		mActionDispatcher.play(prepareQueueItem(), position, null);
	}

	@Override
	public void onButtonClick(View v, Cursor itemCursor, int position) {
		// Only the append button is handled, and it queues just this row's track, read from its
		// cursor.
		if (v.getId() == R.id.btn_appendToPlayList) {
			mActionDispatcher.addToQueue(LocalSingleQueueItem.fromLocalTrack(itemCursor));
		}
	}

	@Override
	public void onCoverClick(Cursor cursor) {
	}

	@Override
	public View newView(Context context) {
		// TrackViewHolder sits on the row's own tag, while the swipe holder uses a child view's
		// tag.
		View v = LayoutInflater.from(context).inflate(R.layout.listview_item_local_track, null);
		v.setTag(new TrackViewHolder(v));
		return v;
	}

	@Override
	protected void bindView(View view, Context context, Cursor cursor) {
		TrackViewHolder holder = ((TrackViewHolder) view.getTag());
		// The title is the file name, and the subtitle joins artist and album with a dash.
		holder.mTitle.setText(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		holder.mSubtitle.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST))
				+ " — "
				+ cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
		int trackId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
		PlayerService ps = ((PlayerOverlayActivity) getActivity()).getPlayerService();
		// A row is highlighted only when the player service exists, has a current local track, and
		// that track's id equals this row's _ID.
		if (ps != null && ps.getCurrentTrack() != null && ps.getCurrentTrack().isLocalTrack()
				&& ps.getCurrentTrack().getId() == trackId) {
			holder.mListItemLayout.setBackgroundResource(R.drawable.list_item_bg_playing);
			holder.mPlayingIndicator.setEnabled(true);
		} else {
			holder.mListItemLayout.setBackgroundResource(R.drawable.list_item_bg);
			holder.mPlayingIndicator.setEnabled(false);
		}
		// Covers are cached by album name at the cover view's current size, so tracks of one album
		// share one cached bitmap. On a miss the cover is read from the audio file at DATA and
		// stored in the cache, and if the file has none a placeholder is shown.
		Bitmap bm = ImageCacheManager.getInstance().getBitmap(
				cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)), holder.mCover.getWidth(),
				holder.mCover.getHeight());
		if (bm == null) {
			bm = UiHelper.readLocalTrackCover(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
			if (bm != null) {
				holder.mCover.setImageBitmap(bm);
				ImageCacheManager.getInstance().putBitmap(
						cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)), bm);
			} else {
				holder.mCover.setImageResource(R.drawable.ic_no_image);
			}
		} else {
			holder.mCover.setImageBitmap(bm);
		}
	}

	public static enum Mode {
		ALL_TRACKS, TRACKS_OF_ARTIST, TRACKS_OF_FOLDER
	};

	/**
	 * Holds the row's child views, found once in newView, so bindView does not look them up again.
	 */
	public static class TrackViewHolder {
		public ImageView mCover;
		public TextView mTitle;
		public TextView mSubtitle;
		public ImageButton mPlayingIndicator;
		public View mListItemLayout;

		public TrackViewHolder(View view) {
			mCover = ((ImageView) view.findViewById(R.id.img_cover));
			mTitle = ((TextView) view.findViewById(R.id.tv_title));
			mSubtitle = ((TextView) view.findViewById(R.id.tv_subTitle));
			mPlayingIndicator = ((ImageButton) view.findViewById(R.id.img_playing_indicator));
			mListItemLayout = view.findViewById(R.id.layout_listItem);
		}
	}
}
