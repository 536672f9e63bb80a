// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.fragments.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stanfy.app.Application;
import com.stanfy.app.BaseFragment;
import com.stanfy.content.UniqueObject;
import com.stanfy.serverapi.request.RequestBuilder;
import com.stanfy.views.list.FetchableListView;
import com.stanfy.views.list.Fetcher;
import com.stanfy.views.list.ModelListAdapter;

import java.util.concurrent.atomic.AtomicInteger;

/** List fragment loading its elements with a request builder. */
public abstract class FetchingListFragment<AT extends Application, MT extends UniqueObject> extends BaseFragment<AT> {
  private static final AtomicInteger TOKENS = new AtomicInteger(1000);

  private final int requestToken = TOKENS.incrementAndGet();
  private FetchableListView listView;
  private Fetcher<MT> adapter;

  protected boolean isDataLocaleDependent() { return false; }

  protected abstract ModelListAdapter.ElementRenderer<MT> createRenderer();

  protected Fetcher<MT> createAdapter(final Context context, final ModelListAdapter.ElementRenderer<MT> renderer) {
    return new Fetcher<MT>(context, renderer, getRequestToken());
  }

  public int getRequestToken() { return requestToken; }

  public FetchableListView getListView() { return listView; }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return createView(inflater, container, savedInstanceState);
  }

  /** @return view holding the list (android:id/list) */
  protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    listView = new FetchableListView(getActivity());
    adapter = createAdapter(getActivity(), createRenderer());
    listView.setAdapter(adapter);
    getOwnerActivity().addRequestCallback(adapter.getRequestCallback());
    return listView;
  }

  @Override
  public void onDestroyView() {
    if (adapter != null) { getOwnerActivity().removeRequestCallback(adapter.getRequestCallback()); }
    super.onDestroyView();
  }

  /** Sets the builder and loads the first elements. */
  public void setRequestBuilder(final RequestBuilder requestBuilder) {
    if (adapter != null) {
      adapter.setRequestBuilder(requestBuilder);
      if (adapter.isEmpty()) { adapter.reload(); }
    }
  }

  public void reload() {
    if (adapter != null) { adapter.reload(); }
  }
}
