/*
 * Base for paged list requests. It adds the lang and deviceDensity parameters on creation and
 * again after clear, sends the offset under the name page, and ignores any limit. The static
 * helpers in BaseRequestBuilder supply both default values.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.ListRequestBuilder;
import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Base list request builder.
 */
public abstract class BaseListRequestBuilder extends ListRequestBuilder {

  public BaseListRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
    setupDefaultParams();
  }

  @Override
  public void clear() {
    super.clear();
    setupDefaultParams();
  }

  private void setupDefaultParams() {
    addSimpleParameter("lang", BaseRequestBuilder.getLang(getContext()));
    addSimpleParameter("deviceDensity", BaseRequestBuilder.getDeviceDensity(getContext()));
  }

  @Override
  public String getOffsetParamName() {
    return "page";
  }

  /** Param is not needed. */
  @Override
  public ListRequestBuilder setLimit(final int limit) {
    return this;
  }

  @Override
  public ListRequestBuilder setOffset(final int offset) {
    // make page index 1-based
    return super.setOffset(offset + 1);
  }

  @Override
  public abstract ElrabexMusicOperation getOperation();

}
