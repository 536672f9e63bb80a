/*
 * Base for non-list requests. It adds the lang and deviceDensity parameters on construction and
 * again after each clear. Subclasses override the needLang and needDensity hooks to drop either
 * one. The density string is formatted once and then cached in a static field.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestBuilder;
import com.stanfy.serverapi.request.RequestExecutor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ua.elrabex.music.R;
import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Base request builder implementation.
 */
public abstract class BaseRequestBuilder extends RequestBuilder {

  /**
   * Cached density text, null until getDeviceDensity first runs.
   */
  private static String deviceDensity = null;

  static String getLang(final Context context) {
    return context.getString(R.string.content_lang);
  }

  static String getDeviceDensity(final Context context) {
    if (deviceDensity == null) {
      final float density = context.getResources().getDisplayMetrics().density;
      // US symbols keep a dot as the decimal separator in any locale. The pattern 0.## allows at
      // most two decimals, so 1.5 stays 1.5, 2.0 becomes 2 and 1.3312 becomes 1.33.
      final DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
      deviceDensity = df.format(density);
    }
    return deviceDensity;
  }

  public BaseRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
    setupDefaultParms();
  }

  @Override
  public void clear() {
    super.clear();
    setupDefaultParms();
  }

  protected boolean needLang() {
    return true;
  }

  protected boolean needDensity() {
    return true;
  }

  /**
   * This runs from the constructor, so hook overrides must not depend on subclass fields.
   */
  private void setupDefaultParms() {
    if (needLang()) {
      addSimpleParameter("lang", getLang(getContext()));
    }
    if (needDensity()) {
      addSimpleParameter("deviceDensity", getDeviceDensity(getContext()));
    }
  }

  @Override
  public abstract ElrabexMusicOperation getOperation();


}
