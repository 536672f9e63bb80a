package ua.elrabex.music;

import android.widget.ListView;

/**
 * Callbacks a list fragment forwards to its host, passing the ListView so one host can tell
 * several lists apart.
 */
public interface ListFragmentScrollListener {
   /**
    * Called when the scroll state of the list changes.
    *
    * @param listView ListView that was touched
    * @param scrollState scroll state of the ListView
    */
   void OnListScrollStateChangedListener(ListView listView, int scrollState);

   /**
    * Called while the list is being scrolled.
    *
    * @param listView ListView that was touched
    * @param firstVisibleItem first visible rows
    * @param visibleItemCount number of visible rows
    * @param totalItemCount total number of rows in ListView
    */
   void OnListScrollListener(ListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

   /**
    * Some fragment-specific method to interact with host activity.
    *
    * @param listView ListView inside the fragment
    */
   void OnListLoaded(ListView listView);
}
