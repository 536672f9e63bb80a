package ua.elrabex.music.ui.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that asks for more data (loadData) when the list shows its end. Until the data is fully
 * loaded one extra row follows the items: a progress bar, or the error message once one is set.
 */
public abstract class AutoloadingAdapter<D> extends DismissibleItemsAdapter<D> {

    public enum LoadingState {
        /** Nothing is loading; the next look at the end of the list asks for more. */
        IDLE,
        LOADING,
        /** An error message is shown; nothing more is asked for until clearData. */
        ERROR
    }

    private static final int ITEM_VIEW_TYPE_DATA = 0;
    private static final int ITEM_VIEW_TYPE_STATUS = 1;

    protected final Context context;
    protected final LayoutInflater inflater;

    private LoadingState mState = LoadingState.IDLE;
    private boolean mDataFullyLoaded;
    private int mErrorMessageResId;

    public AutoloadingAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Starts loading the next part of the data; the subclass calls showLoadingIndicator, addData
     * and hideLoadingIndicator or setErrorMessage as it goes.
     */
    protected abstract void loadData();

    protected abstract View bindView(LayoutInflater inflater, int position, View convertView, ViewGroup parent);

    public boolean isState(LoadingState state) {
        return mState == state;
    }

    public void clearData() {
        mItems.clear();
        mState = LoadingState.IDLE;
        mDataFullyLoaded = false;
        mErrorMessageResId = 0;
        notifyDataSetChanged();
    }

    public void addData(List<D> data) {
        if (data != null) {
            mItems.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setErrorMessage(int messageResId) {
        mErrorMessageResId = messageResId;
        mState = LoadingState.ERROR;
        notifyDataSetChanged();
    }

    public void setDataFullyLoaded(boolean dataFullyLoaded) {
        if (mDataFullyLoaded != dataFullyLoaded) {
            mDataFullyLoaded = dataFullyLoaded;
            // the status row comes or goes with it
            notifyDataSetChanged();
        }
    }

    public void showLoadingIndicator() {
        mState = LoadingState.LOADING;
        notifyDataSetChanged();
    }

    public void hideLoadingIndicator() {
        if (mState == LoadingState.LOADING) {
            mState = LoadingState.IDLE;
        }
        notifyDataSetChanged();
    }

    private boolean hasStatusRow() {
        return !mDataFullyLoaded || mState == LoadingState.ERROR;
    }

    @Override
    public synchronized int getCount() {
        return super.getCount() + (hasStatusRow() ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mItems.size() ? ITEM_VIEW_TYPE_DATA : ITEM_VIEW_TYPE_STATUS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = position < mItems.size()
                ? bindView(inflater, position, convertView, parent)
                : getStatusView();
        // Reaching the last item or the status row asks for more.
        if (position >= mItems.size() - 1 && mState == LoadingState.IDLE && !mDataFullyLoaded) {
            loadData();
        }
        return view;
    }

    private View getStatusView() {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        View content;
        if (mState == LoadingState.ERROR) {
            TextView message = new TextView(context);
            if (mErrorMessageResId != 0) {
                message.setText(mErrorMessageResId);
            }
            message.setGravity(Gravity.CENTER);
            content = message;
        } else {
            content = new ProgressBar(context);
        }
        row.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }
}
