package ua.elrabex.music.ui.widget.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items that a DismissibleItemsListView can remove by swipe. The last
 * removed item is kept so it can be put back.
 */
public abstract class DismissibleItemsAdapter<D> extends BaseAdapter implements DismissibleItemsListView.DismissCallback {

    protected List<D> mItems = new ArrayList<D>();
    protected D mLastDeletedItem;
    private int mLastDeletedPosition = -1;

    @Override
    public synchronized int getCount() {
        return mItems.size();
    }

    @Override
    public D getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the item at position, after beforeItemRemoved, and keeps it as the last deleted one.
     */
    @Override
    public void onDismiss(int position) {
        if (position >= mItems.size()) {
            return;
        }
        beforeItemRemoved(position);
        mLastDeletedItem = mItems.remove(position);
        mLastDeletedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Called while the item is still at position.
     */
    protected void beforeItemRemoved(int position) {
    }

    /**
     * Puts the last deleted item back where it was.
     */
    public void restoreLastDeletedData() {
        if (mLastDeletedItem != null) {
            mItems.add(Math.min(mLastDeletedPosition, mItems.size()), mLastDeletedItem);
            mLastDeletedItem = null;
            mLastDeletedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the item at from to the position to; used by SortableItemsListView.
     */
    void moveItem(int from, int to) {
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }
}
