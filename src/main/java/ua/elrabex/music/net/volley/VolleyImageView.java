/*
 * Volley network image view that reports the size of each non-null bitmap to an optional observer.
 * The three constructors chain down to the three-argument one, and each of them stores the
 * context.
 */
package ua.elrabex.music.net.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class VolleyImageView extends NetworkImageView {
	private ResponseObserver mObserver;
	Context context;

	public void setResponseObserver(ResponseObserver observer) {
		mObserver = observer;
	}

	public VolleyImageView(Context context) {
		this(context, null);
		this.context = context;
	}

	public VolleyImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public VolleyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The size callback runs only after the bitmap is set, and it is skipped when no observer is
	 * registered or the bitmap is null. Height is passed before width.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (mObserver != null && bm != null) {
			mObserver.onSuccess(bm.getHeight(), bm.getWidth());
		}
	}

	public interface ResponseObserver {
		public void onError();

		public void onSuccess(int height, int width);
	}

}
