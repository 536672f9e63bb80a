// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.views.list;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Frame holding a ListView with the id android:id/list. */
public class FetchableListView extends FrameLayout {
  private final ListView listView;

  public FetchableListView(final Context context) {
    super(context);
    listView = new ListView(context);
    listView.setId(android.R.id.list);
    addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public ListView getCoreListView() { return listView; }

  public void setAdapter(final ListAdapter adapter) { listView.setAdapter(adapter); }
}
