/*
 * Builds the profile settings screen: a cache size readout with a size limit control and a clear
 * button, a one-group expandable panel to subscribe, unsubscribe or unblock, an SMS notification
 * toggle and a link to the download history. onCreateView wires the views and cache controls, and
 * onActivityCreated then fetches the UserManager and fills the SMS box and the subscription panel
 * from the current user, so those steps need the views created earlier. UserManager results come
 * back through listeners that post their UI changes through enqueRunnableToExecute. While the
 * fragment is started, a handler re-reads the user every five seconds as long as a subscription
 * change is queued. After a subscribe or unblock succeeds, the screen checks the subscription
 * state once more for a confirmed result.
 */
package ua.elrabex.music.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.volley.ImageCacheManager;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.ui.DrawerActivity;
import ua.elrabex.music.ui.StopSafeFragment;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.User;
import ua.elrabex.music.user.UserManager;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class SettingsFragment extends StopSafeFragment implements View.OnClickListener {
    private SubscribeExpListAdapter mExpListSubscribeAdapter;
    private ExpandableListView mExpListSubscribe;
    /**
     * Assigned in onActivityCreated, not in onCreateView where the adapter is attached, yet every
     * adapter view method and listener reads the user through it.
     */
    private UserManager mUserManger;
    private TextView mSubscriptionStatus;
    /**
     * Label of the group row, set by setUpSubscription for the subscribe, unsubscribe and unblock
     * cases; queued statuses leave it unchanged but hide the list.
     */
    private String mExpListSubscribeTextParent;

    /**
     * Width in dp of the indicator area kept at the right edge of the list, converted to pixels in
     * setUpGroupIndicatorToRight.
     */
    private static final int INDICATOR_BOUNDS = 48;
    private VolleyLib mVolleyLib;
    private TextView cacheSizeTV;
    /**
     * 1024 * 1024; converts between the byte limits stored in preferences and the MB figures shown
     * in labels.
     */
    public static final int BYTES_IN_MB = 1048576;
    private TextView maxSizeTV;
    private SeekBar maxSizeSeekBar;
    private SharedPreferences preferences;
    /**
     * Holds the combined cache size in megabytes after onCreateView, but the trimming task in
     * onStopTrackingTouch overwrites it with a byte count and converts back only for its label.
     */
    private double cacheSize;
    private TextView maxSizePBTv;
    private ProgressBar currSizeProgressBar;

    private Handler mHandler;
    private CheckBox mSmsCheckBox;
    private SmsCheckedChangeListener mSmsListener;
    /**
     * Loading dialog for the current subscribe, unsubscribe or unblock request; both callbacks of
     * each listener dismiss it.
     */
    private DialogFragment mProgressDialog;
    private View mSubscriptionSeparator;
    /**
     * Number of state checks still allowed in confirmSubscription; each successful subscribe,
     * unblock or unsubscribe sets it to 1.
     */
    private int mRetrySubscription;
    private DecimalFormat df;
    /**
     * Wait dialog shown while confirmSubscription checks the state; dismissed on confirmation or
     * when the checks run out.
     */
    private DialogFragment mSubscriptionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        mSubscriptionStatus = (TextView) rootView.findViewById(R.id.tv_subscriptionStatus);
        mSubscriptionSeparator = rootView.findViewById(R.id.tv_separator);
        setUpExpListSubscribe(rootView);
        rootView.findViewById(R.id.btn_historyOfDownloads).setOnClickListener(this);
        mSmsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_sms);

        // The limit is stored in bytes under "maxSize" in the private "cacheSettings" preferences,
        // and is read and written only under that key here.
        preferences = getActivity().getSharedPreferences("cacheSettings", Context.MODE_PRIVATE);
        mVolleyLib = VolleyLib.getInstance(MusicClubApplication.getContext());
        // Volley and image cache sizes are summed and shown with the MB label, so both are treated
        // as megabytes at this point.
        cacheSize = mVolleyLib.getCacheCurrentSize() + ImageCacheManager.getInstance().getSize();

        // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 3.456 shows as "3.46"
        // and 4.0 as "4".
        df = new DecimalFormat("#.##");
        cacheSizeTV = (TextView) rootView.findViewById(R.id.cacheSize_tv);
        cacheSizeTV.setText(df.format(cacheSize) + " " + getString(R.string.cache_settings_mb));

        rootView.findViewById(R.id.clearCache_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        maxSizeTV = (TextView) rootView.findViewById(R.id.maxCacheSize_tv);
        // A stored 20971520 shows as "20"; with nothing stored the 16 MB default shows as "16".
        maxSizeTV.setText(df.format(preferences.getInt("maxSize", 16 * BYTES_IN_MB) / (double) BYTES_IN_MB) + " " + getString(R.string.cache_settings_mb));

        // Seek bar progress is counted above a 5 MB minimum cache size
        maxSizeSeekBar = (SeekBar) rootView.findViewById(R.id.maxSize_seekBar);
        // Example: a stored limit of 16777216 (16 MB) gives progress 11534336; with no stored
        // value the default 16 MB, as in VolleyLib, gives the same progress.
        maxSizeSeekBar.setProgress(preferences.getInt("maxSize", 16 * BYTES_IN_MB) - 5 * BYTES_IN_MB);
        // Dragging only updates the label; the limit is saved, and the caches trimmed if needed,
        // when the touch is released.
        maxSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 shows "5", and progress 1048576 shows "6".
                maxSizeTV.setText(df.format((5 * BYTES_IN_MB + progress) / (double) BYTES_IN_MB) + " " + getString(R.string.cache_settings_mb));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Converts the combined size to bytes and compares it with the new limit, e.g. 20
                // MB (20971520) against progress 5242880 plus 5 MB (10485760) starts trimming; a
                // cache already within the limit skips straight to the save below.
                if ((VolleyLib.getInstance(getActivity()).getCacheCurrentSize() + ImageCacheManager.getInstance().getSize()) * BYTES_IN_MB > seekBar.getProgress() + 5 * BYTES_IN_MB) {
                    final DialogFragment progressDialog = DialogHelper.showProgressDialog(getActivity(), R.string.deleting);
                    // From here on cacheSize is in bytes, the unit the background task compares
                    // and subtracts in.
                    cacheSize = (VolleyLib.getInstance(getActivity()).getCacheCurrentSize() + ImageCacheManager.getInstance().getSize()) * BYTES_IN_MB;
                    // The new limit in bytes is captured as final so the background task uses the
                    // value from the moment of release.
                    final int progress = seekBar.getProgress() + 5 * BYTES_IN_MB;
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Keys are copied into an array first, so the deletions in the loop do
                            // not change the collection being walked.
                            String[] keySet = ImageCacheManager.getInstance().getLruCache().keySet().toArray(new String[ImageCacheManager.getInstance().getLruCache().keySet().size()]);
                            int i;
                            // Walks every key but deletes an image entry only while the combined
                            // size is still above the limit, recomputing it after each deletion,
                            // so the oldest-listed entries go first and the rest are kept once the
                            // limit is met.
                            for (i = 0; i < keySet.length; i++) {
                                if (cacheSize > progress) {
                                    try {
                                        ImageCacheManager.getInstance().deleteEntry(keySet[i]);
                                        cacheSize = (VolleyLib.getInstance(getActivity()).getCacheCurrentSize() + ImageCacheManager.getInstance().getSize()) * BYTES_IN_MB;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // If the image entries were not enough, files in the app cache
                            // directory are deleted in listing order, subtracting each length
                            // before deleting it, until the estimate reaches the limit; a null
                            // listing skips the loop.
                            File[] files = getActivity().getCacheDir().listFiles();
                            for (i = 0; files != null && i < files.length && cacheSize > progress; i++) {
                                cacheSize -= files[i].length();
                                files[i].delete();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Converts the byte count back to megabytes for the label and closes
                            // the progress dialog on the UI thread.
                            cacheSizeTV.setText(df.format(cacheSize / BYTES_IN_MB) + " " + getString(R.string.cache_settings_mb));
                            progressDialog.dismiss();
                            // The limit is written again after trimming, then
                            // VolleyLib.getInstance is called with true.
                            preferences.edit().putInt("maxSize", seekBar.getProgress() + 5 * BYTES_IN_MB).apply();
                            VolleyLib.getInstance(getActivity(), true);
                        }
                    }.execute();
                }
                // Runs on every release, so the limit is saved even when no trimming is needed;
                // when trimming runs, the value is saved here first and again in onPostExecute.
                preferences.edit().putInt("maxSize", seekBar.getProgress() + 5 * BYTES_IN_MB).apply();
            }
        });

        return rootView;
    }

    private void clearCache() {
        // Clears the Volley cache and shows the size read right after that clear, then cleans each
        // TrackManager category in turn and finally the image cache, which is cleared after the
        // label is set.
        mVolleyLib.getRequestQueue().getCache().clear();
        double cacheSize = mVolleyLib.getCacheCurrentSize();
        cacheSizeTV.setText(df.format(cacheSize) + " " + getString(R.string.cache_settings_mb));
        TrackManager trackManager = new TrackManager(getActivity());
        Set<TrackManager.TrackCategory> elements = EnumSet.allOf(TrackManager.TrackCategory.class);
        Iterator<TrackManager.TrackCategory> catIterator = elements.iterator();
        while (catIterator.hasNext()) {
            trackManager.cleanCache(catIterator.next());
        }
        ImageCacheManager.getInstance().clearCache();
    }

    /**
     * Serves one group whose single child is a subscribe or unsubscribe form chosen from the
     * subscriber status; it handles its own button clicks and group clicks and sets the list
     * height itself from heights measured in getGroupView.
     */
    private class SubscribeExpListAdapter extends BaseExpandableListAdapter
            implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

        /**
         * Measured in getGroupView and used by resizeSubscriptionView; both stay 0 until a group
         * view has been built.
         */
        private int childViewHeight;
        private int groupViewHeight;
        private LayoutInflater mLayoutInflater;

        public SubscribeExpListAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A BLOCKED subscriber has no child, because clicking the group starts an unblock
            // instead of opening a form.
            User user = mUserManger.getUser();
            Subscriber subscriber = user.getSubscriber();
            return (subscriber != null && subscriber.getStatus() == Subscriber.Status.BLOCKED) ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The group row is inflated only when no view is offered for reuse; its text is
            // refreshed every time.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_subscribe_parent, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_subscribe_text)).setText(mExpListSubscribeTextParent);
            // Measured without limits to record the row's natural height.
            convertView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            groupViewHeight = convertView.getMeasuredHeight();

            // The child is inflated here only to measure its height; the choice mirrors
            // getChildView, the unsubscribe form for SUBSCRIBED and the subscribe form otherwise,
            // and this view is never returned.
            final View childView;
            User user = mUserManger.getUser();
            Subscriber subscriber = user.getSubscriber();
            if (subscriber != null && subscriber.getStatus() != Subscriber.Status.INDEFINED) {
                switch (subscriber.getStatus()) {
                    case SUBSCRIBED: {
                        childView = mLayoutInflater.inflate(R.layout.listview_item_unsubscribe_child, parent, false);
                        break;
                    }
                    case UNSUBSCRIBED: {
                        childView = mLayoutInflater.inflate(R.layout.listview_item_subscribe_child, parent, false);
                        break;
                    }
                    default: {
                        childView = mLayoutInflater.inflate(R.layout.listview_item_subscribe_child, parent, false);
                        break;
                    }
                }
            } else {
                childView = mLayoutInflater.inflate(R.layout.listview_item_subscribe_child, parent, false);
            }
            // Width is fixed to the screen width so wrapped text is measured as it will appear;
            // height is left unbounded.
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            MusicClubApplication.getContext().getResources().getDisplayMetrics().widthPixels,
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED));
            childViewHeight = childView.getMeasuredHeight();

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Only SUBSCRIBED and UNSUBSCRIBED pick a form in the switch; BLOCKED has no child,
            // and queued statuses hide the list in setUpSubscription.
            View childView = null;
            User user = mUserManger.getUser();
            Subscriber subscriber = user.getSubscriber();
            if (subscriber != null && subscriber.getStatus() != Subscriber.Status.INDEFINED) {
                switch (subscriber.getStatus()) {
                    case SUBSCRIBED: {
                        childView = getUnSubscribeChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                        break;
                    }
                    case UNSUBSCRIBED: {
                        childView = getSubscribeChildView(groupPosition, childPosition, isLastChild, convertView, parent, false);
                        break;
                    }
                }
            } else {
                // A missing or INDEFINED subscriber gets the subscribe form with firstTime true,
                // which swaps in the first-time price message.
                childView = getSubscribeChildView(groupPosition, childPosition, isLastChild, convertView, parent, true);
            }
            return childView;
        }

        private View getSubscribeChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, boolean firstTime) {
            // A new view is inflated on each call; convertView is not reused.
            final View subscriptionView = mLayoutInflater.inflate(R.layout.listview_item_subscribe_child, parent, false);
            if (firstTime) {
                ((TextView) subscriptionView.findViewById(R.id.tv_msg)).setText(R.string.profile_prise_of_subscribe_first);
            }
            final Button subscribeBtn = (Button) subscriptionView.findViewById(R.id.btn_profile_subscribe);
            subscribeBtn.setOnClickListener(this);
            // Subscribe stays disabled until the agreement box is checked, and since the box is
            // reset below each time the form is built, agreement has to be given again.
            subscribeBtn.setEnabled(false);
            Button cancelBtn = (Button) subscriptionView.findViewById(R.id.btn_profile_cancel);
            cancelBtn.setOnClickListener(this);
            CheckBox iAgreeCheckBox = (CheckBox) subscriptionView.findViewById(R.id.checkbox_iAgree);
            iAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    subscribeBtn.setEnabled(isChecked);
                }
            });
            iAgreeCheckBox.setChecked(false);
            TextView linkTv = (TextView) subscriptionView.findViewById(R.id.tv_iAgreeWithTermOfUse);
            // Makes the links in the terms-of-use text clickable.
            linkTv.setMovementMethod(LinkMovementMethod.getInstance());
            return subscriptionView;
        }

        private View getUnSubscribeChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View unSubView = mLayoutInflater.inflate(R.layout.listview_item_unsubscribe_child, parent, false);
            Button subscribeBtn = (Button) unSubView.findViewById(R.id.btn_profile_unsubscribe);
            subscribeBtn.setOnClickListener(this);
            Button cancelBtn = (Button) unSubView.findViewById(R.id.btn_profile_cancel);
            cancelBtn.setOnClickListener(this);
            return unSubView;
        }

        @Override
        public void onClick(View view) {
            // Each button starts its action and collapses the group; the call after the switch
            // then shrinks the list back to the group height for any click.
            switch (view.getId()) {
                case R.id.btn_profile_subscribe: {
                    subscribeUser();
                    mExpListSubscribe.collapseGroup(0);
                    break;
                }
                case R.id.btn_profile_unsubscribe: {
                    unsubscribeUser();
                    mExpListSubscribe.collapseGroup(0);
                    break;
                }
                case R.id.btn_profile_cancel: {
                    mExpListSubscribe.collapseGroup(0);
                    break;
                }
            }
            collapseSubscriptionView();
        }

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int group, long id) {
            // The subscriber is read again on each click, so a status change since the last layout
            // is taken into account.
            User user = mUserManger.getUser();
            Subscriber subscriber = user.getSubscriber();
            boolean doNotColapse = false;

            // The height is changed after the unblock check, so it stays the same on a BLOCKED
            // click.
            if (subscriber != null) {
                if (subscriber.getStatus() == Subscriber.Status.BLOCKED) {
                    unblockUser();
                    doNotColapse = true;
                }
            }
            if (!doNotColapse) {
                resizeSubscriptionView();
            }
            // return true — не разворачивать дочерний элемент
            return doNotColapse;
        }

        /**
         * Runs before the list toggles the group, so the current state is the opposite of the
         * coming one: collapsed now gives group plus child, e.g. 120 + 400 = 520 px, and expanded
         * now gives the group height alone.
         */
        private void resizeSubscriptionView() {
            int resizeHeight = 0;

            if (!mExpListSubscribe.isGroupExpanded(0)) {
                resizeHeight = groupViewHeight + childViewHeight;
            } else {
                resizeHeight = groupViewHeight;
            }

            ViewGroup.LayoutParams param = mExpListSubscribe.getLayoutParams();
            param.height = resizeHeight;
            mExpListSubscribe.setLayoutParams(param);
            mExpListSubscribe.requestLayout();
        }

        /**
         * Sets the list to the group height only, used after a button in the child has been
         * pressed.
         */
        private void collapseSubscriptionView() {
            ViewGroup.LayoutParams param = mExpListSubscribe.getLayoutParams();
            param.height = groupViewHeight;
            mExpListSubscribe.setLayoutParams(param);
            mExpListSubscribe.requestLayout();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    private void setUpExpListSubscribe(View view) {
        // The adapter is also the group click listener, so it decides whether a click expands the
        // group or unblocks.
        mExpListSubscribe = (ExpandableListView) view.findViewById(R.id.expListView_subscribe);
        mExpListSubscribeAdapter = new SubscribeExpListAdapter();
        mExpListSubscribe.setAdapter(mExpListSubscribeAdapter);
        mExpListSubscribe.setOnGroupClickListener(mExpListSubscribeAdapter);
        setUpGroupIndicatorToRight();
    }

    private void setUpGroupIndicatorToRight() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        // setIndicatorBoundsRelative is available from API 18; older devices use the absolute
        // bounds. For a 1080-pixel screen and 144 pixels of indicator, both give bounds 936 to
        // 1080.
        if (Build.VERSION.SDK_INT < 18) {
            mExpListSubscribe.setIndicatorBounds(displayWidth - UiHelper.convertDipToPix(getActivity(), INDICATOR_BOUNDS), displayWidth);
        } else {
            mExpListSubscribe.setIndicatorBoundsRelative(displayWidth - UiHelper.convertDipToPix(getActivity(), INDICATOR_BOUNDS), displayWidth);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is created here, before onStart posts the update runnable to it.
        mHandler = new Handler();
        mUserManger = ((MusicClubApplication) getActivity().getApplication()).getUserManager();
        // Both steps read the user through mUserManger, which is assigned just above.
        setUpSmsCheckBox();
        setUpSubscription();
    }

    private void setUpSmsCheckBox() {
        mSmsListener = new SmsCheckedChangeListener();
        // The listener is detached while the box is set from the stored user, so this change does
        // not call switchSms.
        mSmsCheckBox.setOnCheckedChangeListener(null);
        mSmsCheckBox.setChecked(mUserManger.getUser().isSmsNotifEnabled());
        mSmsCheckBox.setOnCheckedChangeListener(mSmsListener);
    }

    private void setUpSubscription() {
        // The subscriber is read through getSubscriber().getSubscriber() here, while the adapter
        // reads it through getUser().getSubscriber().
        Subscriber subscriber = mUserManger.getSubscriber().getSubscriber();
        if (subscriber != null && subscriber.getStatus() != Subscriber.Status.INDEFINED) {
            switch (subscriber.getStatus()) {
                case SUBSCRIBED: {
                    mSubscriptionStatus.setText(R.string.profile_subscription_enabled);
                    mExpListSubscribeTextParent = getString(R.string.profile_unsubscribe);
                    mSubscriptionSeparator.setVisibility(View.VISIBLE);
                    mExpListSubscribe.setVisibility(View.VISIBLE);
                    // Subscribe and unsubscribe show the expand arrow; BLOCKED removes it because
                    // its click unblocks instead of expanding.
                    mExpListSubscribe.setGroupIndicator(getResources().getDrawable(R.drawable.app_group_indicator));
                    break;
                }
                case UNSUBSCRIBED: {
                    mSubscriptionStatus.setText(R.string.profile_subscription_disabled);
                    mExpListSubscribeTextParent = getString(R.string.profile_subscribe);
                    mSubscriptionSeparator.setVisibility(View.VISIBLE);
                    mExpListSubscribe.setVisibility(View.VISIBLE);
                    mExpListSubscribe.setGroupIndicator(getResources().getDrawable(R.drawable.app_group_indicator));
                    break;
                }
                case BLOCKED: {
                    mSubscriptionStatus.setText(R.string.profile_subscription_blocked);
                    mExpListSubscribeTextParent = getString(R.string.profile_unblock);
                    mSubscriptionSeparator.setVisibility(View.VISIBLE);
                    mExpListSubscribe.setVisibility(View.VISIBLE);
                    mExpListSubscribe.setGroupIndicator(null);
                    break;
                }
                // Queued statuses show only the status text and hide the panel and separator; the
                // update runnable keeps re-reading the user until the status leaves these states.
                case UNBLOCK_QUEUED: {
                    mSubscriptionStatus.setText(R.string.profile_subscription_blocked_enqued);
                    mSubscriptionSeparator.setVisibility(View.GONE);
                    mExpListSubscribe.setVisibility(View.GONE);
                    break;
                }
                case UNSUBSCRIBE_QUEUED: {
                    mSubscriptionStatus.setText(R.string.profile_subscription_disabled_enqued);
                    mSubscriptionSeparator.setVisibility(View.GONE);
                    mExpListSubscribe.setVisibility(View.GONE);
                    break;
                }
                case SUBSCRIBE_QUEUED: {
                    mSubscriptionStatus.setText(R.string.profile_subscription_enabled_enqued);
                    mSubscriptionSeparator.setVisibility(View.GONE);
                    mExpListSubscribe.setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            // With no subscriber or an INDEFINED one, the subscribe panel is shown with the
            // default group indicator left in place.
            mSubscriptionStatus.setText(R.string.profile_subscription_disabled);
            mExpListSubscribeTextParent = getString(R.string.profile_subscribe);
            mSubscriptionSeparator.setVisibility(View.VISIBLE);
            mExpListSubscribe.setVisibility(View.VISIBLE);
        }
        // Makes the list rebuild its group and child views for the new status.
        mExpListSubscribeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the periodic user check each time the fragment becomes visible.
        mHandler.postDelayed(mUserUpdateRunnable, USER_UPDATE_INTERVAL);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes pending runs so the check stops while the fragment is stopped.
        mHandler.removeCallbacks(mUserUpdateRunnable);
    }

    private Runnable mUserUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag keeps a new readUser from starting while one is still pending.
            if (!mUserUpdateInProgress) {
                Subscriber subscriber = mUserManger.getUser().getSubscriber();
                if (subscriber != null && (subscriber.getStatus() == Subscriber.Status.SUBSCRIBE_QUEUED
                        || subscriber.getStatus() == Subscriber.Status.UNSUBSCRIBE_QUEUED
                        || subscriber.getStatus() == Subscriber.Status.UNBLOCK_QUEUED)) {
                    updateUser();
                }
            }
            // Always reschedules itself, even when no update was needed, until onStop removes it.
            mHandler.postDelayed(mUserUpdateRunnable, USER_UPDATE_INTERVAL);
        }
    };

    private static final int USER_UPDATE_INTERVAL = 5 * 1000;
    private boolean mUserUpdateInProgress;

    private void updateUser() {
        // Set before the request and cleared in both callbacks, so a failure does not block later
        // checks.
        mUserUpdateInProgress = true;
        ((MusicClubApplication) getActivity().getApplication()).getUserManager().readUser(new OperationExecutionListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // A successful read refreshes both the subscription panel and the SMS box
                        // from the new user data.
                        setUpSubscription();
                        setUpSmsCheckBox();
                        mUserUpdateInProgress = false;
                    }
                });
            }

            @Override
            public void onFailure(OperationExecutionStatus status) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mUserUpdateInProgress = false;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_historyOfDownloads: {
                startActivity(new Intent(getActivity(), DownloadsHistoryActivity.class));
                break;
            }
        }
    }

    private void subscribeUser() {
        // Sends an analytics event with the action name "subscribe" and value 1 before the request
        // starts.
        MusicClubApplication.getGaTracker().send(MapBuilder.createEvent(getString(R.string.settings_screen),
                getString(R.string.event), "subscribe", 1L).build());
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        // The result is handled by SubscriptionListener, which closes the loading dialog and
        // starts the confirmation check.
        mUserManger.subscribe(new SubscriptionListener());
    }

    private void unsubscribeUser() {
        MusicClubApplication.getGaTracker().send(MapBuilder.createEvent(getString(R.string.settings_screen),
                getString(R.string.event), "unsubscribe", 1L).build());
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        mUserManger.unsubscribe(new UnsubscriptionListener());
    }

    private void unblockUser() {
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        // Unblocking reuses SubscriptionListener, so its success also runs the confirmation check
        // for a subscribed state.
        mUserManger.unblock(new SubscriptionListener());
    }

    private class UnsubscriptionListener implements OperationExecutionListener<Void> {
        @Override
        public void onSuccess(Void data) {
            // On success the drawer is updated, the loading dialog closed and the panel rebuilt at
            // once, without a confirmation check.
            enqueRunnableToExecute(new Runnable() {
                @Override
                public void run() {
                    ((DrawerActivity) getActivity()).update();
                    mProgressDialog.dismiss();
                    // The check counter is reset here too, though no confirmation follows an
                    // unsubscribe.
                    mRetrySubscription = 1;
                    setUpSubscription();
                }
            });
        }

        @Override
        public void onFailure(OperationExecutionStatus status) {
            enqueRunnableToExecute(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    DialogHelper.showErrorDialog(getActivity(), R.string.profile_subscribthion, status, false);
                }
            });
        }
    }

    private class SubscriptionListener implements OperationExecutionListener<Void> {
        @Override
        public void onSuccess(Void data) {
            enqueRunnableToExecute(new Runnable() {
                @Override
                public void run() {
                    ((DrawerActivity) getActivity()).update();
                    mProgressDialog.dismiss();
                    mRetrySubscription = 1;
                    // The wait dialog stays open until confirmSubscription sees a subscribed state
                    // or runs out of checks.
                    mSubscriptionDialog = DialogHelper.showProgressDialog(getActivity(), R.string.wait_subscription);
                    confirmSubscription();
                }
            });
        }

        @Override
        public void onFailure(OperationExecutionStatus status) {
            enqueRunnableToExecute(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    DialogHelper.showErrorDialog(getActivity(), R.string.profile_subscribthion, status, false);
                }
            });
        }
    }

    private void confirmSubscription() {
        // With the counter at 1, one state request is made after 3000 ms; a subscribed result
        // stores it and refreshes the panel, while any other result or a failure drops the counter
        // to 0, and the next call only closes the wait dialog without changing the panel.
        if (mRetrySubscription > 0) {
            enqueRunnableToExecuteDelayed(new Runnable() {
                @Override
                public void run() {
                    mUserManger.getSubscriptionState(new McResponseListener<Subscriber.Status>(getActivity()) {
                        @Override
                        protected void onSuccess(Subscriber.Status data) {
                            mRetrySubscription--;
                            if (data == Subscriber.Status.SUBSCRIBED
                                    || data == Subscriber.Status.USER_ALREADY_SUBSCRIBED_MUZCLUB2) {
                                // USER_ALREADY_SUBSCRIBED_MUZCLUB2 is stored as SUBSCRIBED as
                                // well, so the panel then offers unsubscribing.
                                mUserManger.setSubscriptionState(Subscriber.Status.SUBSCRIBED);
                                mSubscriptionDialog.dismiss();
                                setUpSubscription();
                            } else {
                                confirmSubscription();
                            }
                        }

                        @Override
                        protected void onFailure(McError error) {
                            super.onFailure(error);
                            mRetrySubscription--;
                            confirmSubscription();
                        }
                    });
                }
            }, 3000);
        } else {
            mSubscriptionDialog.dismiss();
        }
    }

    private class SmsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
            // Copies the current user with the new SMS flag and sends it; the box already shows
            // the new state while the request runs.
            User.Builder builder = User.Builder.fromUser(mUserManger.getUser());
            builder.setSmsNotifEnabled(checked);
            mUserManger.switchSms(builder.build(), new OperationExecutionListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    enqueRunnableToExecute(new Runnable() {
                        @Override
                        public void run() {
                            // Setting the same value fires no change event, because the box is
                            // already in that state.
                            mSmsCheckBox.setChecked(checked);
                        }
                    });
                }

                @Override
                public void onFailure(OperationExecutionStatus status) {
                    enqueRunnableToExecute(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showErrorDialog(getActivity(), R.string.profile_sms_deactivation, status, false);
                            // The listener is detached so that reverting the box after a failure
                            // does not send another switchSms request.
                            mSmsCheckBox.setOnCheckedChangeListener(null);
                            mSmsCheckBox.setChecked(!checked);
                            mSmsCheckBox.setOnCheckedChangeListener(mSmsListener);
                        }
                    });
                }
            });
        }
    }
}
