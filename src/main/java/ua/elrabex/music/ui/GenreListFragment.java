/*
 * Lists genres fetched from the server and turns taps on a row into actions. A row tap opens
 * GenreActivity for that genre. The cover and the shuffle, play and append buttons each build a
 * net track queue of the genre's tracks and hand it to the action dispatcher. A fetch returns the
 * whole list as a single page, sorted by the genres' natural order. Each row shows the genre's
 * cover and name through a view holder kept on the row view.
 */
package ua.elrabex.music.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collections;

import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.util.Mapper;

public class GenreListFragment extends NetworkListFragment<Genre> {

	//<editor-fold desc="Private constants">

	private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_genre;

	//</editor-fold>

	@Override
	protected int getEmptyListMessageResource() {
		return R.string.empty_list;
	}

	@Override
	public int getFragmentTitle() {
		return R.string.title_genres;
	}

	//<editor-fold desc="Public methods">

	@Override
	public void onItemClick(Genre data, int position) {
		Intent startGenreActivityIntent = new Intent(getActivity(), GenreActivity.class);
		// The cast picks the Parcelable overload of putExtra, which matches getParcelableExtra in
		// GenreActivity under the same key.
		startGenreActivityIntent.putExtra(GenreActivity.GENRE_KEY, (Parcelable) data);
		startActivity(startGenreActivityIntent);
	}

	@Override
	public void onCoverClick(Genre data) {
		// Tapping the cover does the same as the play button below.
		mActionDispatcher.play(NetTrackListQueueItem
				.createInstanceForGenreTracks(getActivity(), data), true);
	}

	@Override
	public void onButtonClick(View clickedView, Genre data, int position) {
		// Views with other ids match no case and are ignored.
		switch (clickedView.getId()) {
			case R.id.btn_shuffle:
				mActionDispatcher.shuffle(NetTrackListQueueItem
						.createInstanceForGenreTracks(getActivity(), data));
				break;
			case R.id.btn_play:
				mActionDispatcher.play(NetTrackListQueueItem
						.createInstanceForGenreTracks(getActivity(), data), true);
				break;
			case R.id.btn_appendToPlayList:
				mActionDispatcher.addToQueue(NetTrackListQueueItem
						.createInstanceForGenreTracks(getActivity(), data));
				break;
		}
	}

	//</editor-fold>

	//<editor-fold desc="Protected methods">

	@Override
	protected void executeDeleteRequest(Genre data, OperationExecutionListener<Void> listener) {

	}

	@Override
	protected void executeSortRequest(Genre data, int newPosition, OperationExecutionListener<Void> listener) {

	}

	@Override
	protected void executeGetRequest(int pageNum, int itemsPerPage, final OperationExecutionListener<PagingAwareList<Genre>> listener) {
		// Whatever pageNum and itemsPerPage were passed, the result is reported as page 1 of 1.
		mServerApi.getGenreList(pageNum, itemsPerPage, new McResponseListener<ArrayList<Genre>>(getActivity()) {
			@Override
			protected void onSuccess(ArrayList<Genre> data) {
				PagingAwareList<Genre> res = new PagingAwareList<Genre>();
				res.currentPage = 1;
				res.totalPages = 1;
				// res.data is the same list object that is sorted next, so the listener gets the
				// sorted order.
				res.data = data;

				// Sort genre list by its natural order
				Collections.sort(data);

				listener.onSuccess(res);
			}

			@Override
			protected void onFailure(McError error) {
				// super's handling runs first; then the listener gets the error converted to an
				// operation status.
				super.onFailure(error);
				listener.onFailure(McError.convertToOperationStatus(error));
			}
		});
	}

	@Override
	protected View bindView(LayoutInflater inflater, int position,
							View convertView, ViewGroup parent, Genre item) {
		View view = convertView;
		final GenreViewHolder holder;

		// A null convertView means there is no recycled row, so a row is inflated and a holder is
		// stored as its tag. Otherwise the stored holder is reused, so the child views are looked
		// up only once per row view.
		if (view == null) {
			view = inflater.inflate(ITEMS_LAYOUT_ID, parent, false);
			holder = new GenreViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (GenreViewHolder)view.getTag();
		}

		// The cover URL is built from the genre id by Mapper and loaded through mImageLoader.
		holder.mCover.setImageUrl(Mapper.getTagCoverUrl(item.getId()), mImageLoader);
		holder.mTitle.setText(item.getName());

		return view;
	}

	//</editor-fold>

	//<editor-fold desc="Nested classes">

	private static class GenreViewHolder {

		//<editor-fold desc="Public fields">

		public NetworkImageView mCover;

		public TextView mTitle;

		//</editor-fold>

		//<editor-fold desc="Constructor">

		public GenreViewHolder(View inflatedView) {
			mCover = (NetworkImageView)inflatedView.findViewById(R.id.img_cover);
			mTitle = (TextView)inflatedView.findViewById(R.id.tv_title);
		}

		//</editor-fold>
	}

	//</editor-fold>
}
