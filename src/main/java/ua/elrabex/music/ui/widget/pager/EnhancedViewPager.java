/*
 * A ViewPager whose dragging can be switched off: after setPagingEnabled(false) it neither
 * intercepts nor handles touch events, so its children still receive touches, but the pager itself
 * never pages by swipe.
 */
package ua.elrabex.music.ui.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnhancedViewPager extends ViewPager {
	private boolean mEnable = true;
	
	public EnhancedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (mEnable) ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return (mEnable) ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		mEnable = enabled;
	}
}
