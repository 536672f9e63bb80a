// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry; a small working replacement with only the members MusicClub calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

/**
 * Shows the state of a pull on the header view that PullToRefreshLayout places on top of its
 * content.
 */
public abstract class HeaderTransformer {

    /**
     * Called once, when the layout has created its header view.
     */
    public abstract void onViewCreated(Activity activity, View headerView);

    /**
     * The pull ended without a refresh, or the refresh completed.
     */
    public abstract void onReset();

    /**
     * @param percentagePulled from 0 to 1, 1 being the distance that starts a refresh
     */
    public abstract void onPulled(float percentagePulled);

    public abstract void onRefreshStarted();
}
