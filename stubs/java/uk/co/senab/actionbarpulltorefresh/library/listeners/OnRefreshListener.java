// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry; a small working replacement with only the members MusicClub calls.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    /**
     * Called when a pull has gone far enough to start a refresh.
     *
     * @param view the view that was pulled
     */
    void onRefreshStarted(View view);
}
