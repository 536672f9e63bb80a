/*
 * Shows a server-backed list that loads page by page, leaving rows to subclasses along with the
 * page, delete and sort requests. onCreateView must run first, because onActivityCreated uses its
 * views to build the inner adapter and wire swipe-to-dismiss, pull-to-refresh and scroll
 * forwarding. The adapter's refreshData reloads from page one. Its loadData appends the next page
 * after a short delay, and each server result is applied through enqueRunnableToExecute. The list
 * always ends with one footer row that makes room for the player overlay; visibility callbacks
 * toggle it between onStart and onStop.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.io.Serializable;
import java.util.List;

import ua.elrabex.music.ListFragmentScrollListener;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.ui.widget.PtrHeaderTransformer;
import ua.elrabex.music.ui.widget.listview.AutoloadingAdapter;
import ua.elrabex.music.ui.widget.listview.DismissibleItemsListView;
import ua.elrabex.music.ui.widget.listview.SortableItemsListView;
import ua.elrabex.music.ui.widget.listview.SwipableItemsManager;
import ua.elrabex.music.util.DialogHelper;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class NetworkListFragment<D extends Serializable> extends DrawerFragment implements
        OnRefreshListener, SwipableItemsManager.SwipableItemCallback<D>,
        PlayerOverlayActivity.PlayerOverlayVisibilityListener {
    /**
     * Sentinel from getMaxNumOfItems meaning no cap; both paging checks test for it before
     * comparing against getCount.
     */
    private static final int UNLIMITED_NUM_OF_ITEMS = -1;

    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Optional observer; every forward checks it for null, so it may stay unset.
     */
    private ListFragmentScrollListener scrollListener;

    protected NetworkAdapter mAdapter;
    protected DialogFragment mProgressDialog;
    protected McServerApi mServerApi;
    protected ImageLoader mImageLoader;
    private ListView mListView;
    private TrackManager mTrackManager;
    protected SharedPreferences mDefaultSharedPreferences;
    protected PlayActionsDispatcher mActionDispatcher;
    
    /**
     * Set by enableAskBeforeDelete; when true, onDismiss asks for confirmation before sending the
     * delete request.
     */
    private boolean mAskBeforeDelete;
    /**
     * Only when true does the adapter attach the long-press handler that starts a drag.
     */
    private boolean mEnableSorting;
    /**
     * True from a long press until onSortingFinished; while it is set, loadData does nothing.
     */
    private boolean mSorting;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the host attaches it.
        View rootView = inflater.inflate(R.layout.listview_pull_to_refresh, container,
                false);
        mPullToRefreshLayout = (PullToRefreshLayout) rootView
                .findViewById(R.id.ptr_layout);
        // Later code casts this view to DismissibleItemsListView and SortableItemsListView, so the
        // layout must declare a list of those types.
        mListView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a PlayerOverlayActivity; onStart, onStop and getFooterHeight make the
        // same cast.
        mActionDispatcher = new PlayActionsDispatcher((PlayerOverlayActivity) getActivity());
        mDefaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());



        // Set the adapter
        mAdapter = new NetworkAdapter(getActivity());
        // mAdapter exists only from here on, so calls that reach it before onActivityCreated would
        // find null.
        mListView.setAdapter(mAdapter);



        ((DismissibleItemsListView) mListView)
                .setDismissSwipeDirection(DismissibleItemsListView.SwipeDirection.BOTH);
        ((DismissibleItemsListView) mListView).setDismissCallback(mAdapter);



        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // Mark All Children as pullable
                .allChildrenArePullable()
                // Set the OnRefreshListener
                .listener(this)
                .options(Options.create().scrollDistance(0.5f)
                        .headerTransformer(new PtrHeaderTransformer()).build())
                // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);
        // Both callbacks pass mListView on rather than the view argument, and each checks
        // scrollListener because it can be set at any time.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
                if (scrollListener != null)
                    scrollListener.OnListScrollStateChangedListener(mListView, scrollState);
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (scrollListener != null)
                    scrollListener.OnListScrollListener(mListView, firstVisibleItem,
                            visibleItemCount, totalItemCount);
            }
        });

        // Replaces the instance that the NetworkAdapter constructor assigned a few lines earlier.
        mServerApi = new McServerApi(getActivity());
        // Shared Volley image loader, kept for subclasses to use when binding rows.
        mImageLoader = VolleyLib.getInstance(getActivity()).getImageLoader();
    }

    public void setScrollListener(ListFragmentScrollListener sL) {
            scrollListener = sL;
    }

    /**
     * Only the layout is disabled here; refreshData and loadData call setEnabled(true) on it again
     * when a load ends.
     */
    public void disablePullToRefresh(){
    	mPullToRefreshLayout.setEnabled(false);
    }

    /**
     * Result envelope for executeGetRequest. Pages count from FIRST_PAGE_NUM, an errorMessageResId
     * of 0 means no error, and a totalPages of 0 is treated as an empty list.
     */
    public static class PagingAwareList<D> {
        public List<D> data;
        public int currentPage;
        public int totalPages;
        public int errorMessageResId;
    }

    @Override
    public void onStart() {
        super.onStart();
        
        ((PlayerOverlayActivity) getActivity()).registerVisibilityListener(this);
        // Registering first means later changes arrive through onVisibilityChanged; an overlay
        // that is already showing produces no callback, so the footer is switched on here.
        if (((PlayerOverlayActivity) getActivity()).isPlayerOverlayVisible()) {
            mAdapter.showFooter();
        }
       
        // Refreshes swipe state through the swipe manager instead of a full notifyDataSetChanged.
        softNotifyDataSetChanged();
        
    }

    @Override
    public void onStop() {
        super.onStop();
        
        ((PlayerOverlayActivity) getActivity()).unregisterVisibilityListener(this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both branches return the superclass result; only the overflow item adds a side effect.
		if (item.getItemId() == android.R.id.home) {
			return super.onOptionsItemSelected(item);
		} else {
		    // close the open item view shortly after the overflow menu click
			if(item.getItemId() == R.id.menu_overflow){
				// The 10 ms post runs closeCurrentlyOpenView after the current menu click handling
				// has returned.
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						mAdapter.closeCurrentlyOpenView();
					}
				}, 10);				
			}
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * The item arrives already fetched. The returned view must contain
     * R.id.view_swipable_tag_holder, and R.id.layout_listItem when sorting is on, because the
     * adapter looks both up.
     */
    protected abstract View bindView(LayoutInflater inflater, int position,
            View convertView, ViewGroup parent, D dataItem);

    /**
     * Called for network requests. Use activity to get data from server
     * 
     * @param callback
     *            function to call after network request success or failure
     */
    protected abstract void executeGetRequest(final int pageNum, final int itemsPerPage,
            final OperationExecutionListener<PagingAwareList<D>> callback);

    /**
     * Pages are numbered from 1; refreshData always requests this page.
     */
    private static final int FIRST_PAGE_NUM = 1;
    /**
     * Sent as the page size and also used as the threshold: a page with fewer items ends paging.
     */
    private static final int ITEMS_PER_PAGE = 20;
    /**
     * Milliseconds loadData waits before sending each next-page request.
     */
    private static final int WAIT_UNTIL_LOAD_DELAY = 375;

    /**
     * String shown when the server reports zero pages for the first request.
     */
    protected abstract int getEmptyListMessageResource();

    /**
     * Holds the loaded items plus one trailing footer row, and receives dismiss and sorting events
     * from the list view.
     */
    protected class NetworkAdapter extends AutoloadingAdapter<D> implements SortableItemsListView.SortingListener {
        private boolean mShowFooter = false;
        /**
         * Page that loadData requests next; refreshData resets it to 2 after loading page 1.
         */
        private int nextPageNum = FIRST_PAGE_NUM;
        private SwipableItemsManager<D> mSwipableManager;

        public NetworkAdapter(Context context) {
            super(context);
            
            mServerApi = new McServerApi(getActivity());

            // Gives the swipe manager the row view ids it needs for the item layout, the playing
            // indicator, the open and close buttons and the button panel.
            mSwipableManager = new SwipableItemsManager<D>(this, NetworkListFragment.this,
                    R.id.layout_listItem, R.id.img_playing_indicator, R.id.btn_openItem,
                    R.id.btn_closeItem, R.id.layout_btn);
        }

        /**
         * Uses equals through indexOf and returns -1 when the item is absent.
         */
        public int getPosition(D data) {
            return mItems.indexOf(data);
        }

        public void showFooter() {
            mShowFooter = true;
        }

        public void hideFooter() {
            mShowFooter = false;
        }

        public boolean isFooterShowed() {
            return mShowFooter;
        }

        @Override
        public synchronized int getCount() {
            // The extra one is the footer, so 20 items give a count of 21, and position 20 is the
            // footer.
            return super.getCount() + 1;
        }

        @Override
        public int getViewTypeCount() {
            // Adds one type for the footer row.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getCount() - 1) {
                // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the framework does not recycle
                // footer views.
                return -1;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The footer ignores convertView. It is an empty View when the overlay is hidden,
            // otherwise the overlay stub layout.
            if (position == getCount() - 1) {
                if (!mShowFooter) {
                    return new View(context);
                } else {
                    return inflater.inflate(R.layout.include_player_overlay_stub, parent, false);
                }
            }
            View view = super.getView(position, convertView, parent);
            return view;
        }

        public void closeCurrentlyOpenView() {
            mSwipableManager.closeOpenedView(null);
        }

        public void softDataChangeNotification() {
            mSwipableManager.softDataChangeNotification();
        }

        @Override
        protected View bindView(LayoutInflater inflater, int position, View convertView,
                ViewGroup parent) {
            View view = NetworkListFragment.this.bindView(inflater, position, convertView, parent,
                    getItem(position));
            View tagHolder = view.findViewById(R.id.view_swipable_tag_holder);
            // The first bind of a row view caches a holder on the tag. A recycled view reuses that
            // holder and update moves its swipe state to the new position.
            if (tagHolder.getTag() == null) {
                tagHolder.setTag(mSwipableManager.prepareHolder(view, position));
            } else {
                ((SwipableItemsManager.SwipableItemHolder) tagHolder.getTag()).update(position);
            }

            
            // Attached on every bind while sorting is on. A long press starts the drag, blocks
            // pull-to-refresh and sets mSorting, which stops loadData until onSortingFinished.
            if (mEnableSorting) {
                view.findViewById(R.id.layout_listItem).setOnLongClickListener(
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((SortableItemsListView) mListView).onLongPressedItem();
                                mPullToRefreshLayout.setEnabled(false);
                                mSorting = true;
                                return true;
                            }
                        });
            }
            return view;
        }

        @Override
        public void onDismiss(final int position) {
            // Ignores the footer: with 5 items the footer is position 5, and 5 <= 4 fails.
            if (position <= mItems.size() - 1) {
                // Runs before deleteItem, which sends mLastDeletedItem to the server.
                super.onDismiss(position);
                if (!mAskBeforeDelete) {
                    deleteItem();
                } else {
                    // Confirming sends the delete request; cancelling calls restoreLastDeletedData
                    // instead.
                    DialogHelper.showInfoDialog(getActivity(),
                            R.string.delete_playlist_dialog_title,
                            R.string.delete_playlist_dialog_message, null, new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    deleteItem();
                                    return true;
                                }
                            }, null, new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    restoreLastDeletedData();
                                    return true;
                                }
                            });
                }
            }
        }

        private void deleteItem() {
            // On success it shows a short custom toast. On failure it shows an error toast, then
            // clears the list and reloads from page 1 so the rows match the server again.
            executeDeleteRequest((D) mLastDeletedItem, new OperationExecutionListener<Void>() {

                @Override
                public void onSuccess(Void data) {
                    // Server callbacks hand UI work to enqueRunnableToExecute rather than touching
                    // views directly.
                    enqueRunnableToExecute(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = new Toast(getActivity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            View view = ((LayoutInflater) getActivity().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.toast_layout, null);
                            TextView text = (TextView) view.findViewById(R.id.message_tv);
                            text.setText(R.string.app_element_deleted);
                            toast.setView(view);
                            toast.show();
                        }
                    });
                }

                @Override
                public void onFailure(OperationExecutionStatus status) {
                    enqueRunnableToExecute(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = new Toast(getActivity());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            View view = ((LayoutInflater) getActivity().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.toast_layout, null);
                            TextView text = (TextView) view.findViewById(R.id.message_tv);
                            text.setText(R.string.app_error_list_reload);
                            toast.setView(view);
                            toast.show();

                            clearData();
                            refreshData();
                        }
                    });
                }
            });
        }

        @Override
        public void onSortingFinished() {
            // Ends a drag: pull-to-refresh works again and loadData is no longer skipped.
            mPullToRefreshLayout.setEnabled(true);
            mSorting = false;
        }

        @Override
        public void onPositionChanged(int originPos, int endPos) {
            // Sends the item from its original position with its new position. Success does
            // nothing because the list already shows the new order; failure reloads the whole
            // list.
            executeSortRequest(mAdapter.getItem(originPos), endPos,
                    new OperationExecutionListener<Void>() {

                        @Override
                        public void onSuccess(Void data) {
                        }

                        @Override
                        public void onFailure(OperationExecutionStatus status) {
                            enqueRunnableToExecute(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = new Toast(getActivity());
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    View view = ((LayoutInflater) getActivity().getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                            R.layout.toast_layout, null);
                                    TextView text = (TextView) view.findViewById(R.id.message_tv);
                                    text.setText(R.string.app_error_list_reload);
                                    toast.setView(view);
                                    toast.show();

                                    clearData();
                                    refreshData();
                                }
                            });
                        }
                    });
        }

        public void refreshData() {
            // If a page is already loading, or the list is disabled because a refresh is running,
            // this only stops the pull spinner. Otherwise it locks the list and pull-to-refresh
            // and requests page 1.
            if (isState(LoadingState.LOADING) || !mListView.isEnabled()) {
                mPullToRefreshLayout.setRefreshComplete();
            } else {
                mListView.setEnabled(false);
                mPullToRefreshLayout.setEnabled(false);
                executeGetRequest(FIRST_PAGE_NUM, ITEMS_PER_PAGE,
                        new OperationExecutionListener<PagingAwareList<D>>() {

                            @Override
                            public void onSuccess(final PagingAwareList<D> result) {
                                enqueRunnableToExecute(new Runnable() {

                                    @Override
                                    public void run() {
                                        mPullToRefreshLayout.setRefreshComplete();
                                        // Replaces all rows with page 1 before the decision below,
                                        // so getCount already includes them.
                                        clearData();
                                        addData(result.data);
                                        // With currentPage 1 and totalPages 3 and no cap,
                                        // nextPageNum becomes 2 and loadData fetches the rest.
                                        // With 1 of 1 the list is marked fully loaded. With
                                        // totalPages 0 but currentPage 1, the empty message is
                                        // shown.
                                        if (result.errorMessageResId != 0) {
                                            setErrorMessage(result.errorMessageResId);
                                        } else {
                                            if (result.currentPage != result.totalPages
                                                    && (getMaxNumOfItems() == UNLIMITED_NUM_OF_ITEMS || getCount() < getMaxNumOfItems())) {
                                                if (result.totalPages == 0) {
                                                    setErrorMessage(getEmptyListMessageResource());
                                                } else {
                                                    setDataFullyLoaded(false);
                                                    nextPageNum = FIRST_PAGE_NUM + 1;
                                                    loadData();
                                                }
                                            } else {
                                                setDataFullyLoaded(true);
                                                notifyDataSetChanged();
                                            }
                                        }
                                        // Every success path ends by unlocking the list, which the
                                        // isEnabled check at the top of this method relies on.
                                        mListView.setEnabled(true);
                                        mPullToRefreshLayout.setEnabled(true);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final OperationExecutionStatus status) {
                                enqueRunnableToExecute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the list is emptied, shows the status text as
                                        // its error message and is unlocked.
                                        clearData();
                                        setErrorMessage(DialogHelper
                                                .getOperatorStatusErrorDescription(
                                                        getActivity(), status));
                                        notifyDataSetChanged();
                                        mPullToRefreshLayout.setRefreshComplete();
                                        mListView.setEnabled(true);
                                        mPullToRefreshLayout.setEnabled(true);
                                    }
                                });
                            }
                        });
            }
        }

        @Override
        protected void loadData() {
            // Skipped entirely while a drag is in progress. Otherwise it disables pull-to-refresh,
            // shows the loading row and requests nextPageNum after WAIT_UNTIL_LOAD_DELAY.
            if (!mSorting) {
                mPullToRefreshLayout.setEnabled(false);
            showLoadingIndicator();

            enqueRunnableToExecuteDelayed(new Runnable() {

                @Override
                public void run() {
                    executeGetRequest(nextPageNum, ITEMS_PER_PAGE,
                            new OperationExecutionListener<PagingAwareList<D>>() {

                                @Override
                                public void onSuccess(final PagingAwareList<D> result) {
                                    enqueRunnableToExecute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // New rows are appended before the checks, so getCount
                                            // in the cap test already counts them and the footer.
                                            addData(result.data);
                                            hideLoadingIndicator();
                                            // Checks run in this order: a server error, then an
                                            // empty first page, then another page being likely.
                                            // Otherwise loading is done. For example, page 2 of 5
                                            // with 20 items moves nextPageNum to 3, while a page
                                            // of 12 items ends paging whatever totalPages says.
                                            if (result.errorMessageResId != 0) {
                                                setErrorMessage(result.errorMessageResId);
                                            } else if (result.totalPages == 0
                                                    && nextPageNum == FIRST_PAGE_NUM
                                                    && (result.data == null || result.data.size() == 0)) {
                                                setErrorMessage(getEmptyListMessageResource());
                                            } else if (result.data != null
                                                    && result.data.size() >= ITEMS_PER_PAGE
                                                    && (result.currentPage != result.totalPages || result.currentPage == 0)
                                                    && (getMaxNumOfItems() == UNLIMITED_NUM_OF_ITEMS || getCount() < getMaxNumOfItems())) {
                                                nextPageNum++;
                                            } else {
                                                setDataFullyLoaded(true);

                                            }
                                            mPullToRefreshLayout.setEnabled(true);

                                        }

                                    });
                                }

                                @Override
                                public void onFailure(final OperationExecutionStatus status) {
                                    enqueRunnableToExecute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // nextPageNum is left unchanged, so a later loadData
                                            // asks for the same page again.
                                            setErrorMessage(DialogHelper
                                                    .getOperatorStatusErrorDescription(
                                                            getActivity(), status));
                                            notifyDataSetChanged();
                                            mPullToRefreshLayout.setEnabled(true);
                                        }
                                    });
                                }
                            });
                }
            }, WAIT_UNTIL_LOAD_DELAY);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Every full change notification also reports OnListLoaded to the scroll listener.
            super.notifyDataSetChanged();
            listDataCountChanged();
        }

        public int getFooterHeight() {
            // Equals the player height while the overlay is visible, otherwise 0.
            return ((PlayerOverlayActivity) getActivity()).isPlayerOverlayVisible() ? ((PlayerOverlayActivity) getActivity())
                    .getPlayerHeight() : 0;
        }
        
        public void listDataCountChanged(){
        	if(scrollListener!=null)
        		scrollListener.OnListLoaded(mListView);
        }
    }

    /**
     * Subclasses override this to cap the list. The value is compared with getCount, which
     * includes the footer: with a cap of 40 and 39 items, getCount is already 40, so paging stops.
     */
    public int getMaxNumOfItems() {
        return UNLIMITED_NUM_OF_ITEMS;
    }

    @Override
    public void onRefreshStarted(View view) {
        // The pull gesture goes to the adapter's reload of page 1.
        refreshData();
    }

    public void refreshData() {
        mAdapter.refreshData();
    }

    public void refreshData(PullToRefreshLayout pullToRefreshLayout) {
        // Swaps the layout that all later enable and refresh-complete calls act on, then reloads.
        mPullToRefreshLayout = pullToRefreshLayout;
        refreshData();
    }

    /**
     * Switches the footer flag and redraws the list, so the footer row shows the change at once.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            mAdapter.showFooter();
        } else {
            mAdapter.hideFooter();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Delegates to the adapter, which exists only after onActivityCreated.
     */
    public D getItem(int position) {
        return this.mAdapter.getItem(position);
    }

    public void softNotifyDataSetChanged() {
        mAdapter.softDataChangeNotification();
    }
    
    public void notifyDataSetChanged(){
    	mAdapter.notifyDataSetChanged();
    }

    /**
     * Requires the list view to be a DismissibleItemsListView, as the layout declares.
     */
    public void enableSwipeToDismiss() {
        ((DismissibleItemsListView) mListView).enableSwipeToDismiss();
    }

    /**
     * Delegates to the list view, whose dismiss callback was set to mAdapter in onActivityCreated.
     */
    public void delete(int position){
    	((DismissibleItemsListView)mListView).delete(position);
    }
    
    /**
     * deleteItem passes the last dismissed item here and handles the result.
     */
    protected abstract void executeDeleteRequest(D dataItem,
            OperationExecutionListener<Void> operationExecutionListener);

    public void enableSorting() {
        // The flag is set first so rows bound from now on get the long-press handler, and the
        // adapter receives the sorting callbacks.
        mEnableSorting = true;
        ((SortableItemsListView) mListView).enableSorting(mAdapter);
    }
    
    public void closeCurrentlyOpenView(){
    	mAdapter.closeCurrentlyOpenView();
    }

    public void enableAskBeforeDelete(){
    	// No method clears this flag, so confirmation stays on for the fragment's lifetime.
    	mAskBeforeDelete = true;
    }
    /**
     * onPositionChanged passes the moved item with its target position and reloads the list if
     * this request fails.
     */
    protected abstract void executeSortRequest(D dataItem, int endPos, OperationExecutionListener<Void> operationExecutionListener);
}
