/*
 * Reads a local track's cover image on a background thread and, back on the UI thread, puts it
 * into an ImageView if that view still exists.
 */
package ua.elrabex.music.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LocalTrackCoverLoader extends AsyncTask<String, String, Bitmap> {

    /**
     * A weak reference, so a pending task does not keep the view alive after it is released.
     */
    private WeakReference<ImageView> mWeakReference;

    public LocalTrackCoverLoader(ImageView imageView) {
        mWeakReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap cover = null;
        // A null path skips the read, and a null result leaves the view's current image unchanged.
        if (params[0] != null) {
            cover = UiHelper.readLocalTrackCover(params[0]);
        }
        return cover;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        ImageView imageView = mWeakReference.get();

        if (result != null && imageView != null) {
            imageView.setImageBitmap(result);
        }
    }
}
