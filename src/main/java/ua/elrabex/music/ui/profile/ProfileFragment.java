/*
 * Hosts the profile screen as two tabs, settings and private data, which the TabsFragment base
 * builds from the parallel TAB_TITLES and TAB_FRAGMENTS arrays. Adds a logout menu action that
 * calls the session manager behind a progress dialog. On either outcome it dismisses the dialog,
 * shows a short toast and broadcasts a DRAWER_NAVIGATION intent without finishing the activity.
 * onStart reports a screen view to Google Analytics each time the fragment starts.
 */
package ua.elrabex.music.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.ui.TabsFragment;
import ua.elrabex.music.util.DialogHelper;

public class ProfileFragment extends TabsFragment {

    /**
     * Index-aligned with TAB_FRAGMENTS. The tab count comes from this array's length, so both
     * arrays must have the same number of entries.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.profile_settings_title,
            R.string.profile_private_data_title
    };

    /**
     * Class names that Fragment.instantiate creates for each tab position.
     */
    private static final String[] TAB_FRAGMENTS = new String[]{
            SettingsFragment.class.getName(),
            PrivateDataFragment.class.getName()
    };

    private DialogFragment mProgressDialog;

    @Override
    public int getFragmentTitle() {
        return R.string.title_profile;
    }

    @Override
    protected int getTabsCount() {
        return TAB_TITLES.length;
    }

    @Override
    protected int getTabTitle(int tabPosition) {
        return TAB_TITLES[tabPosition];
    }

    @Override
    protected Fragment getFragment(int tabPosition) {
        // Each call creates a new fragment instance from its class name; only the private data tab
        // gets an options menu enabled here.
        Fragment f = Fragment.instantiate(getActivity(), TAB_FRAGMENTS[tabPosition]);
        if (f instanceof PrivateDataFragment) f.setHasOptionsMenu(true);
        return f;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the logout item. While PrivateDataFragment's menu is shown, its
        // onPrepareOptionsMenu hides action_logout.
        inflater.inflate(R.menu.profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Logout is consumed here; any other item goes to the base class.
        if (item.getItemId() == R.id.action_logout) {
            ret = true;
            logout();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void logout() {
        // Both outcomes dismiss the dialog, show a short toast with the logout message and
        // broadcast navigation_type 1. Unlike the private data tab's logout, the activity is not
        // finished.
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        ((MusicClubApplication) getActivity().getApplication()).getSessionManager()
                .logout(new OperationExecutionListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toast_layout, null);
                        TextView tv = (TextView) view.findViewById(R.id.message_tv);
                        tv.setText(R.string.profile_logout_success);
                        toast.setView(view);
                        toast.show();
                        Intent intent = new Intent();
                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                        intent.putExtra("navigation_type", 1);
                        getActivity().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onFailure(OperationExecutionStatus status) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toast_layout, null);
                        TextView tv = (TextView) view.findViewById(R.id.message_tv);
                        tv.setText(R.string.profile_logout_success);
                        toast.setView(view);
                        toast.show();
                        Intent intent = new Intent();
                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                        intent.putExtra("navigation_type", 1);
                        getActivity().sendBroadcast(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is set on the tracker before the app-view hit is built and sent, so that
        // hit carries it.
        MusicClubApplication.getGaTracker().set(Fields.SCREEN_NAME, getString(R.string.settings_screen));
        MusicClubApplication.getGaTracker().send(MapBuilder
                .createAppView()
                .build()
        );
    }
}
