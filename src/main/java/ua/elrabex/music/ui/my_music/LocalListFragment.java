/*
 * Base list screen for locally stored media. A loader supplies a cursor, and a cursor adapter
 * shows it through the subclass's newView and bindView, with swipe-to-reveal item buttons and one
 * trailing footer row that leaves room for the player overlay. Subclasses provide the loader, the
 * row views and the empty-list message. The fragment shows a progress bar while loading, then
 * after a short delay shows either the rows or the empty message, and it offers the options menu
 * only while the list has rows. The hosting activity must be a PlayerOverlayActivity, whose
 * overlay visibility switches the footer on and off.
 */
package ua.elrabex.music.ui.my_music;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.player.queue.LocalTrackListQueueItem;
import ua.elrabex.music.ui.PlayActionsDispatcher;
import ua.elrabex.music.ui.PlayerOverlayActivity;
import ua.elrabex.music.ui.StopSafeFragment;
import ua.elrabex.music.ui.widget.listview.SwipableItemsManager;

public abstract class LocalListFragment extends StopSafeFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		SwipableItemsManager.SwipableItemCallback<Cursor>, PlayerOverlayActivity.PlayerOverlayVisibilityListener {
	/**
	 * Id of the single loader this fragment starts through initLoader.
	 */
	protected static final int URL_LOADER = 0;
	/**
	 * Milliseconds onLoadFinished waits before showing the result, so the progress bar stays up
	 * that much longer after the data arrive.
	 */
	private static final int FAKE_LOADING_DELAY = 300;
	private LocalCursorAdapter mAdapter;
	private TextView mEmptyListView;
	private ProgressBar mProgress;
	private ListView mListView;
	/**
	 * True until a load delivers a non-empty cursor, and decides whether onCreateOptionsMenu adds
	 * the play, queue and shuffle menu.
	 */
	private boolean mListEmpty;
	/**
	 * Created in onActivityCreated, so it is still null while onCreateView and the first loader
	 * callbacks run.
	 */
	protected PlayActionsDispatcher mActionDispatcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_music, container, false);
		mProgress = (ProgressBar) rootView.findViewById(R.id.list_progress);
		mListView = ((ListView) rootView.findViewById(R.id.listView));
		mEmptyListView = (TextView) rootView.findViewById(R.id.tv_listEmpty);
		// The adapter starts without a cursor, but getCount still reports 1 because of the footer
		// row.
		mAdapter = new LocalCursorAdapter(inflater.getContext(), null);
		mListView.setAdapter(mAdapter);
		// initLoader calls back onCreateLoader, which shows the progress bar and asks the subclass
		// for createLoader, so the subclass must have its loader settings ready before this point.
		getLoaderManager().initLoader(URL_LOADER, null, this);
		mListEmpty = true;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the hosting activity to be a PlayerOverlayActivity.
		mActionDispatcher = new PlayActionsDispatcher((PlayerOverlayActivity) getActivity());
		mActionDispatcher.setLocalMusicList(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		((PlayerOverlayActivity) getActivity()).registerVisibilityListener(this);
		// The listener is registered first and the current state is read afterwards, so an overlay
		// that was already visible before this fragment started still shows the footer.
		if (((PlayerOverlayActivity) getActivity()).isPlayerOverlayVisible()) {
			onVisibilityChanged(true);
		}
		softDataChangeNotification();
	}

	@Override
	public void onStop() {
		super.onStop();
		((PlayerOverlayActivity) getActivity()).unregisterVisibilityListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu appears only when rows exist, and each finished load invalidates the menu so
		// this check runs again.
		if (!mListEmpty) {
			inflater.inflate(R.menu.std_without_like, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			result = super.onOptionsItemSelected(item);
		} else if (item.getItemId() == R.id.menu_overflow) {
			// Closes any swiped-open row 10 ms after the overflow press and reports the item as
			// handled.
			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.closeCurrentlyOpenView();
				}
			}, 10);
		} else {
			switch (item.getItemId()) {
				case R.id.action_append_to_queue:
					// These actions queue all local tracks; TrackListFragment overrides this
					// method to match its own mode.
					mActionDispatcher.addToQueue(LocalTrackListQueueItem.createInstanceForAllTracks(getActivity()));
					break;
				case R.id.action_play_all:
					mActionDispatcher.play(LocalTrackListQueueItem.createInstanceForAllTracks(getActivity()), true);
					break;
				case R.id.action_shuffle:
					mActionDispatcher.shuffle(LocalTrackListQueueItem.createInstanceForAllTracks(getActivity()));
					break;
				default:
					result = super.onOptionsItemSelected(item);
					break;
			}
		}
		return result;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
		// The progress bar stays visible until the delayed update in onLoadFinished hides it.
		mProgress.setVisibility(View.VISIBLE);
		return createLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		// Waits FAKE_LOADING_DELAY, then hands the view update to enqueRunnableToExecute inherited
		// from StopSafeFragment instead of touching the views directly.
		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						mProgress.setVisibility(View.GONE);
						// Null, closed and zero-row cursors all count as empty. changeCursor swaps
						// in the new cursor and closes the previous one, and invalidating the menu
						// reruns onCreateOptionsMenu with the new mListEmpty.
						if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
							mEmptyListView.setText(getEmptyListMessageResId());
							mEmptyListView.setVisibility(View.VISIBLE);
							mAdapter.changeCursor(null);
							mListEmpty = true;
							getActivity().supportInvalidateOptionsMenu();
						} else {
							mEmptyListView.setVisibility(View.GONE);
							mAdapter.changeCursor(cursor);
							mListEmpty = false;
							getActivity().supportInvalidateOptionsMenu();
						}
					}
				});
			}
		}, FAKE_LOADING_DELAY);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so no reference to the reset loader's data remains.
		mAdapter.changeCursor(null);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Flips only the footer flag; notifyDataSetChanged makes the list call getView again for
		// the last row.
		if (visible) {
			mAdapter.showFooter();
		} else {
			mAdapter.hideFooter();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one row view, which must contain a view with id view_swipable_tag_holder for
	 * LocalCursorAdapter.newView.
	 */
	protected abstract View newView(Context context);

	protected abstract void bindView(View view, Context context, Cursor cursor);

	/**
	 * Called from onCreateLoader during the initLoader call in onCreateView.
	 */
	protected abstract Loader<Cursor> createLoader();

	protected abstract int getEmptyListMessageResId();

	public void softDataChangeNotification() {
		mAdapter.softDataChangeNotification();
	}

	/**
	 * Cursor adapter that adds one footer position after the cursor rows and routes row creation
	 * and binding to the fragment's abstract methods and the swipe manager.
	 */
	protected class LocalCursorAdapter extends CursorAdapter {
		private boolean mShowFooter;
		private SwipableItemsManager<Cursor> mSwipableManager;

		public LocalCursorAdapter(Context context, Cursor c) {
			// The third argument turns on the CursorAdapter's autoRequery.
			super(context, c, true);
			// The swipe manager gets the ids of the row's layout, playing indicator, open and
			// close buttons and button layout, and calls back into the fragment as
			// SwipableItemCallback.
			mSwipableManager = new SwipableItemsManager<Cursor>(this, LocalListFragment.this,
					R.id.layout_listItem, R.id.img_playing_indicator, R.id.btn_openItem,
					R.id.btn_closeItem, R.id.layout_btn);
		}

		public void showFooter() {
			mShowFooter = true;
		}

		public void hideFooter() {
			mShowFooter = false;
		}

		@Override
		public synchronized int getCount() {
			// Make extra space for including of player overlay layout (virtual
			// footer)
			return super.getCount() + 1;
		}

		@Override
		public int getViewTypeCount() {
			// Add one extra view type for virtual footer view
			return super.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// With a 5-row cursor getCount is 6, so position 5 is the footer. Type -1 is
			// ListView's ignore type, so the footer view is never recycled into data rows.
			return position == getCount() - 1 ? -1 : super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns a fresh view on every call: an empty View while the overlay is hidden,
			// otherwise the inflated player overlay stub layout.
			return position == getCount() - 1 ? (!mShowFooter ? new View(getActivity())
					: LayoutInflater.from(getActivity()).inflate(
							R.layout.include_player_overlay_stub, parent, false))
					: super.getView(position, convertView, parent);
		}

		public void closeCurrentlyOpenView() {
			// Passes null to the swipe manager to close whichever row is currently open.
			mSwipableManager.closeOpenedView(null);
		}

		public void softDataChangeNotification() {
			mSwipableManager.softDataChangeNotification();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The swipe holder goes on a child view's tag because the row's own tag belongs to the
			// subclass, where TrackListFragment stores its TrackViewHolder.
			View vv = LocalListFragment.this.newView(context);
			vv.findViewById(R.id.view_swipable_tag_holder).setTag(
					mSwipableManager.prepareHolder(vv, cursor.getPosition()));
			return vv;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The subclass binds the content first, then the swipe holder gets the row's current
			// position, because recycled views move between positions.
			LocalListFragment.this.bindView(view, context, cursor);
			((SwipableItemsManager.SwipableItemHolder) view.findViewById(R.id.view_swipable_tag_holder).getTag())
					.update(cursor.getPosition());
		}
	}

}
