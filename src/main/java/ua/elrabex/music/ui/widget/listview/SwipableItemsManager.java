/*
 * Manages list rows whose front view slides left to show a strip of buttons, and keeps a record of
 * the one row that is currently open. prepareHolder wraps a row's views in a SwipableItemHolder
 * that wires the open and close buttons to slide the item view, and forwards clicks on the cover,
 * the item or a revealed button to the callback with the adapter item at the holder's position.
 * The manager's mOpenItem is the state every holder shares: the open button closes the row
 * recorded there before opening its own, and the close paths clear it. softDataChangeNotification
 * closes an open row before it notifies the adapter.
 */
package ua.elrabex.music.ui.widget.listview;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.ui.widget.ToolTip;

public class SwipableItemsManager<D> {
	private int mItemId, mCoverId, mOpenBtnId, mCloseBtnId, mBtnLayoutId;
	private SwipableItemCallback<D> mCallbackListener;
	private BaseAdapter mAdapter;
	
	/**
	 * Holder of the row that is slid open now, or null; set by the open button and cleared by the
	 * close button, closeOpenedView and update.
	 */
	private SwipableItemHolder mOpenItem;
	
	public SwipableItemsManager(
			BaseAdapter adapter, SwipableItemCallback<D> callbackListener,
			int itemId, int coverId, int openId,
			int closeId, int btnLayoutId) {
		mItemId = itemId;
		mCoverId = coverId;
		mOpenBtnId = openId;
		mCloseBtnId = closeId;
		mBtnLayoutId = btnLayoutId;
		mAdapter = adapter;
		mCallbackListener = callbackListener;
	}
	
	/**
	 * The holder captures the position at creation; update replaces it when the same row view is
	 * bound to another position.
	 */
	public SwipableItemHolder prepareHolder(View v, int position) {
		return new SwipableItemHolder(v, position);
	}
	
	/**
	 * The listener hears success only when the close animation ends, or at once when no row is
	 * open; a null listener is allowed on both paths.
	 */
	public void closeOpenedView(OperationExecutionListener<Void> listener) {
		if (mOpenItem != null) {
			mOpenItem.close(listener);
			mOpenItem = null;
		} else if (listener != null) {
			listener.onSuccess(null);
		}
	}
	
	/**
	 * With a row open, the refresh waits 50 ms on a Handler of the calling thread, which therefore
	 * needs a Looper, and then notifies only after the close animation has finished.
	 */
	public void softDataChangeNotification() {
		if (mOpenItem != null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Re-checked because the user may close the row during the 50 ms delay; then
					// the adapter is notified at once.
					if (mOpenItem != null) {
						mOpenItem.close(new OperationExecutionListener<Void>() {
							@Override
							public void onSuccess(Void data) {
								mAdapter.notifyDataSetChanged();
							}
	
							@Override
							public void onFailure(OperationExecutionStatus status) {
							}
							
						});
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}, 50l);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public class SwipableItemHolder implements View.OnClickListener {
		private View mItemView, mCoverView, mButtonOpen, mButtonClose;
		private ViewGroup mButtonsLayout;
		private int mPosition;
		/**
		 * Used only by close; open uses its own fixed 250 ms.
		 */
		private static final int ANIMATION_DURATION = 750;
		
		/**
		 * Every id given to the manager must exist inside v, since the listeners below are
		 * attached to each looked-up view without a null check.
		 */
		public SwipableItemHolder(View v, int position) {
			mItemView = v.findViewById(mItemId);
			mCoverView = v.findViewById(mCoverId);
			mButtonOpen = v.findViewById(mOpenBtnId);
			mButtonClose = v.findViewById(mCloseBtnId);
			mButtonsLayout = (ViewGroup) v.findViewById(mBtnLayoutId);
			mPosition = position;
			
			setUpNavigationButtons();
			setUpSwipedButtons();
		}
		
		private void setUpNavigationButtons() {
			mButtonOpen.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// Closing previously opened item
					if (mOpenItem != null) {
						mOpenItem.close(null);
						mOpenItem = null;
					}
					// The previous row's close animation has only started here, so both rows
					// animate together; this holder is recorded as open before its own slide ends.
					open();
					mOpenItem = SwipableItemHolder.this;
				}
			});
			mButtonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close(null);
					mOpenItem = null;
				}
			});
			mCoverView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The unchecked cast needs the adapter's getItem to return a D for every
					// position.
					mCallbackListener.onCoverClick((D) mAdapter.getItem(mPosition));
				}
			});
			mItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallbackListener.onItemClick((D) mAdapter.getItem(mPosition), mPosition);
				}
			});
		}
				
		/**
		 * Every child of the button layout except the one with the fixed id btn_closeItem gets
		 * this holder as its click listener, so onButtonClick learns which button was pressed from
		 * v; a String tag on a child becomes its tooltip text.
		 */
		private void setUpSwipedButtons() {
			for (int i=0; i<mButtonsLayout.getChildCount(); ++i) {
				View v = mButtonsLayout.getChildAt(i);
				if (v != null && v.getId() != R.id.btn_closeItem) {
					v.setOnClickListener(this);
					if (v.getTag() != null && v.getTag() instanceof String) {
						ToolTip.setup(v, (String)v.getTag());
					}
				}
			}
		}

		@Override
		public void onClick(View v) {
			mCallbackListener.onButtonClick(v, (D) mAdapter.getItem(mPosition), mPosition);
		}

		/**
		 * A reused row may have been caught mid-slide or left hidden by open, so the animation is
		 * cleared and the view made visible and enabled. If this holder was the open row, the
		 * record is dropped without an animation, because the row now shows another item.
		 */
		public void update(int position) {
			mPosition = position;
			
			// if item was in "animation visible state"
			mItemView.clearAnimation();
			mItemView.setVisibility(View.VISIBLE);
			mItemView.setEnabled(true);
			
			// If this item was opened before updating holder 
			if (mOpenItem == this) {
				mOpenItem = null;
			}
		}
		
		/**
		 * Slides the item view left by its full width over 250 ms and disables it meanwhile. A
		 * TranslateAnimation moves only the drawing, so the view would snap back at the end;
		 * making it invisible keeps it out of sight.
		 */
		public void open() {
			TranslateAnimation animation = new TranslateAnimation(0, mItemView.getWidth()*(-1), 0, 0);
			animation.setDuration(250);
			animation.setInterpolator(new LinearInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mItemView.setEnabled(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mItemView.setVisibility(View.INVISIBLE);
				}
			});
			mItemView.startAnimation(animation);
		} 
		
		/**
		 * Runs the reverse slide, from minus the width back to 0, over 750 ms with overshoot, then
		 * shows and enables the view before reporting success; onFailure is never called from
		 * here.
		 */
		public void close(final OperationExecutionListener<Void> listener) {
			TranslateAnimation animation = new TranslateAnimation(mItemView.getWidth()*(-1), 0, 0, 0);
			animation.setDuration(ANIMATION_DURATION);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setInterpolator(new OvershootInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mItemView.setVisibility(View.VISIBLE);
					mItemView.setEnabled(true);
					if (listener != null) {
						listener.onSuccess(null);
					}
				}
			});
			mItemView.startAnimation(animation);
		}
	}

	/**
	 * The position passed in is the one the holder holds at click time, the same index used to
	 * fetch the item.
	 */
	public interface SwipableItemCallback<T> {	
		public void onCoverClick(T item);
		public void onItemClick(T item, int position);
		public void onButtonClick(View v, T item, int position);
	}
}
