// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry; a small working replacement with only the members MusicClub calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static final class SetupWizard {
        private final Activity mActivity;
        private Options mOptions;
        private OnRefreshListener mRefreshListener;

        private SetupWizard(Activity activity) {
            mActivity = activity;
        }

        /**
         * Every child of the layout starts a pull when it cannot scroll further up. This is the
         * only mode here.
         */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mRefreshListener = listener;
            return this;
        }

        public SetupWizard options(Options options) {
            mOptions = options;
            return this;
        }

        public void setup(PullToRefreshLayout pullToRefreshLayout) {
            pullToRefreshLayout.setup(mActivity, mOptions != null ? mOptions : Options.create().build(),
                    mRefreshListener);
        }
    }
}
