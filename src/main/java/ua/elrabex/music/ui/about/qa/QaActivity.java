/*
 * Shows questions and answers loaded from the server in an expandable list, with each question as
 * a group whose single child is its answer. onCreate calls setUpListView, and the adapter's
 * constructor starts the request; on success the parsed list is sorted and the adapter is
 * notified. A group-expand listener keeps only one question open at a time, and the group
 * indicator is placed at the right edge of the screen.
 */
package ua.elrabex.music.ui.about.qa;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.QaListJson;
import ua.elrabex.music.ui.OrientationActivity;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class QaActivity extends OrientationActivity {
	private ExpandableListView mExpListView;
	private QaExpandableListAdapter mAdapter;
	
	/**
	 * Width in dp of the indicator strip at the right edge of each group row.
	 */
	private static final int INDICATOR_BOUNDS = 48;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		
		setUpListView();
		setUpActionBar();
	}
	
	private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_qa);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView view = (TextView) findViewById(titleId);
    }
	
	private void setUpListView() {
	    mExpListView = (ExpandableListView) findViewById(R.id.expListView_qa);
		// The empty view shows whenever the adapter has no groups, which includes the time before
		// the first response arrives.
		mExpListView.setEmptyView(findViewById(R.id.tv_listEmpty));
	    // Creating the adapter immediately shows the loading dialog and sends the request.
	    mAdapter = new QaExpandableListAdapter();
	    mExpListView.setAdapter(mAdapter);
	    setUpGroupIndicatorToRight();
	    
	    mExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Remembers the last expanded group; expanding group 2 after group 0 collapses group 0
			// and records 2. Starting at -1 means no real group matches before the first expand.
			int previousGroup = -1;
			@Override
			public void onGroupExpand(int groupPosition) {
				if(groupPosition != previousGroup)
	                  mExpListView.collapseGroup(previousGroup);
	                previousGroup = groupPosition;
			}
		});
	}

	private void setUpGroupIndicatorToRight() {
		// The indicator takes the right-most INDICATOR_BOUNDS dp; if convertDipToPix returns 144
		// on a screen 1080 pixels wide, the bounds run from 936 to 1080.
		int width = getResources().getDisplayMetrics().widthPixels;

		// setIndicatorBoundsRelative only exists from API 18, so older versions use the absolute
		// setter.
		if (Build.VERSION.SDK_INT < 18) {
			mExpListView.setIndicatorBounds(width - UiHelper.convertDipToPix(this, INDICATOR_BOUNDS), width);
		} else {
			mExpListView.setIndicatorBoundsRelative(width - UiHelper.convertDipToPix(this, INDICATOR_BOUNDS), width);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
	
	private class QaExpandableListAdapter extends BaseExpandableListAdapter implements OnRefreshListener {
		/**
		 * Each question has exactly one child row, its answer.
		 */
		private static final int CHILD_COUNT = 1;
		private LayoutInflater mLayoutInflater;
		private DialogFragment mProgressDialog;
		/**
		 * Starts as an empty list, so the group count is 0 until data arrives.
		 */
		private List<Qa> mQa;
		
		public QaExpandableListAdapter() {
			mLayoutInflater = LayoutInflater.from(QaActivity.this);
			mQa = new ArrayList<Qa>();
			updateQaList();
		}
		
		/**
		 * A refresh runs the same request as the constructor.
		 */
		@Override
		public void onRefreshStarted(View view) {
			updateQaList();
		}

		private void updateQaList() {
			// Each reload replaces mProgressDialog, and the callbacks of that reload dismiss it.
			mProgressDialog = DialogHelper.showLoadingProgressDialog(QaActivity.this);
			new McServerApi(QaActivity.this).getQa(new McResponseListener<QaListJson>(QaActivity.this) {

				@Override
				protected void onSuccess(final QaListJson data) {
					QaActivity.this.enqueRunnableToExecute(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.dismiss();
							// The whole list is replaced and then sorted in Qa's natural order
							// before the adapter is notified.
							mQa = Qa.JsonParser.parseQaList(data);
							Collections.sort(mQa);
							// Notifying the adapter after the replacement makes the list read the
							// new group count and redraw.
							QaExpandableListAdapter.this.notifyDataSetChanged();
						}
					});
				}

				@Override
				protected void onFailure(final McError error) {
					super.onFailure(error);
					QaActivity.this.enqueRunnableToExecute(new Runnable() {
						
						@Override
						public void run() {
							mProgressDialog.dismiss();
							// Passes the same true flag as a failed category load in the feedback
							// screen.
							DialogHelper.showErrorDialog(QaActivity.this, R.string.error_loading_tlt,
			                        McError.convertToOperationStatus(error), true);
						}
					});
				}
			});
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its question text is rebound.
			if(convertView == null)
				convertView = mLayoutInflater.inflate(R.layout.listview_item_qa_parent, parent, false);
			((TextView)convertView.findViewById(R.id.tv_question)).setText(mQa.get(groupPosition).getQuestion());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = mLayoutInflater.inflate(R.layout.listview_item_qa_child, parent, false);
			((TextView)convertView.findViewById(R.id.tv_answer)).setText(mQa.get(groupPosition).getAnswer());
			return convertView;
		}

		@Override
		public int getGroupCount() {
			return mQa.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return CHILD_COUNT;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mQa.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child object is the answer text, not the Qa itself.
			return mQa.get(groupPosition).getAnswer();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which change when a reload reorders the list; hasStableIds
			// reports false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answer rows cannot be selected, so taps only expand or collapse the questions.
			return false;
		}
	}
}
