// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.stanfy.images.ImagesManagerContext;

/** Image view loading http(s) images in the background. */
public class LoadableImageView extends ImageView {
  private static final ImagesManagerContext<Object> DEFAULT_CONTEXT = new ImagesManagerContext<Object>();

  private ImagesManagerContext<?> imagesManagerContext;
  private Uri loadingUri;

  public LoadableImageView(final Context context) { super(context); }

  public LoadableImageView(final Context context, final AttributeSet attrs) { super(context, attrs); }

  public void setImagesManagerContext(final ImagesManagerContext<?> imagesManagerContext) {
    this.imagesManagerContext = imagesManagerContext;
  }

  @Override
  public void setImageURI(final Uri uri) {
    loadingUri = uri;
    final String scheme = uri != null ? uri.getScheme() : null;
    if (!"http".equals(scheme) && !"https".equals(scheme)) {
      super.setImageURI(uri);
      return;
    }
    setImageDrawable(null);
    (imagesManagerContext != null ? imagesManagerContext : DEFAULT_CONTEXT).load(this, uri);
  }

  /** Shows a loaded image if it is still the one wanted. */
  public void onImageLoaded(final Uri uri, final Bitmap bitmap) {
    if (uri.equals(loadingUri)) { setImageBitmap(bitmap); }
  }
}
