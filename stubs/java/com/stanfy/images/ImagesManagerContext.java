// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.stanfy.views.LoadableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images for LoadableImageViews on background threads (no cache). */
public class ImagesManagerContext<T> {
  private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
  private final Handler handler = new Handler(Looper.getMainLooper());

  public void load(final LoadableImageView view, final Uri uri) {
    LOADER.execute(new Runnable() {
      @Override
      public void run() {
        try {
          final InputStream in = new URL(uri.toString()).openStream();
          final Bitmap bitmap;
          try { bitmap = BitmapFactory.decodeStream(in); } finally { in.close(); }
          if (bitmap == null) { return; }
          handler.post(new Runnable() {
            @Override
            public void run() { view.onImageLoaded(uri, bitmap); }
          });
        } catch (final IOException e) {
          Log.w("ImagesManagerContext", "Cannot load " + uri, e);
        }
      }
    });
  }
}
