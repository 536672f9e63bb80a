package ua.elrabex.music.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * DismissibleItemsListView whose rows can be dragged to another position after a long press, once
 * sorting is enabled. The row under the finger follows it; on release the item moves to the row
 * it was dropped on.
 */
public class SortableItemsListView extends DismissibleItemsListView {

    public interface SortingListener {
        void onSortingFinished();

        /**
         * Called before the adapter moves the item, so the adapter still has it at originPos.
         */
        void onPositionChanged(int originPos, int endPos);
    }

    private static final float DRAGGED_ROW_ALPHA = 0.6f;

    private SortingListener mSortingListener;
    private float mLastX;
    private float mLastY;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private float mDragStartY;
    private boolean mChildTouchCancelled;

    public SortableItemsListView(Context context) {
        super(context);
    }

    public SortableItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableSorting(SortingListener sortingListener) {
        mSortingListener = sortingListener;
    }

    /**
     * Starts dragging the row under the latest touch. Called from the rows' long-press listener.
     */
    public void onLongPressedItem() {
        if (mSortingListener == null) {
            return;
        }
        int position = pointToPosition((int) mLastX, (int) mLastY);
        if (position == INVALID_POSITION) {
            mSortingListener.onSortingFinished();
            return;
        }
        mDragPosition = position;
        mDragView = getChildAt(position - getFirstVisiblePosition());
        mDragStartY = mLastY;
        mDragView.setAlpha(DRAGGED_ROW_ALPHA);
        mChildTouchCancelled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mLastX = event.getX();
        mLastY = event.getY();
        if (mDragView == null) {
            return super.dispatchTouchEvent(event);
        }
        if (!mChildTouchCancelled) {
            // The row that got the press stops seeing this gesture.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            mChildTouchCancelled = true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationY(event.getY() - mDragStartY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag(event.getActionMasked() == MotionEvent.ACTION_UP);
                break;
        }
        return true;
    }

    private void finishDrag(boolean dropped) {
        int from = mDragPosition;
        // The dragged row is put back first, so the hit test finds the row under the finger.
        mDragView.setTranslationY(0);
        int to = pointToPosition((int) mLastX, (int) mLastY);
        if (to == INVALID_POSITION && getChildCount() > 0 && mLastY > getChildAt(getChildCount() - 1).getBottom()) {
            to = getLastVisiblePosition();
        }
        mDragView.setAlpha(1f);
        mDragView = null;
        mDragPosition = INVALID_POSITION;

        if (dropped && to != INVALID_POSITION && to != from && getAdapter() instanceof DismissibleItemsAdapter) {
            DismissibleItemsAdapter<?> adapter = (DismissibleItemsAdapter<?>) getAdapter();
            // A drop on a row after the items (such as a footer) means the last item.
            int end = Math.min(to, adapter.mItems.size() - 1);
            if (from < adapter.mItems.size() && end != from) {
                mSortingListener.onPositionChanged(from, end);
                adapter.moveItem(from, end);
            }
        }
        mSortingListener.onSortingFinished();
    }
}
