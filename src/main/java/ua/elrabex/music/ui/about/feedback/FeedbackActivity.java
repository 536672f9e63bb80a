/*
 * Lets the user send feedback in a chosen category along with a phone number. onCreate wires the
 * views and calls requestCategories, which loads the categories from the server, sorts them by
 * position into mFeedbackCategories and fills the spinner with their names in that same order. The
 * send button runs sendFeedback, which validates the input, maps the spinner's selected index back
 * into that list to get the category id, and posts the text and phone. Each server call shows
 * mProgressDialog, and its callbacks dismiss it and touch the views only inside runnables passed
 * to enqueRunnableToExecute.
 */
package ua.elrabex.music.ui.about.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.FeedbackCategoryListJson;
import ua.elrabex.music.ui.OrientationActivity;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class FeedbackActivity extends OrientationActivity {

    /**
     * Created in onCreate and used for both the category request and the send request.
     */
    private McServerApi mServerApi;
    
    /**
     * Holds the most recently shown loading dialog; each request replaces it, and that request's
     * callbacks dismiss it.
     */
    private DialogFragment mProgressDialog;
    
    private Spinner mFeedbackCategoriesSpinner;
    /**
     * Sorted categories whose order matches the spinner entries one to one; it stays null until
     * the category request succeeds.
     */
    private List<FeedbackCategory> mFeedbackCategories;
    private EditText mFeedback;
    private EditText mPhone;
    private Button mSendBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mServerApi = new McServerApi(this);
        
        // The soft keyboard stays hidden when this window gains focus, even though the screen has
        // edit texts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setUpActionBar();
        setContentView(R.layout.activity_feedback);
        
        mFeedbackCategoriesSpinner = (Spinner) findViewById(R.id.spinner_feedbackCategories);
        mFeedback = (EditText) findViewById(R.id.edt_feedback);
        mPhone = (EditText) findViewById(R.id.edt_phone);
        if (((MusicClubApplication) getApplication()).getSessionManager().isLogged()) {
        }
        UiHelper.setSelectionToTheEnd(mPhone);
        mSendBtn = (Button) findViewById(R.id.btn_send);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        
        // Categories are requested as soon as the views exist; until they arrive, the spinner has
        // no adapter.
        requestCategories();
    }


    /**
     * Sets the title and shows the up arrow, whose press reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_feedback);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView view = (TextView) findViewById(titleId);
    }

    private void requestCategories() {
        mProgressDialog = DialogHelper.showLoadingProgressDialog(this);
        
        // Each callback hands its UI work to enqueRunnableToExecute instead of touching views
        // directly.
        mServerApi.getFeedbackCategories(new McResponseListener<FeedbackCategoryListJson>(this) {
            
            @Override
            protected void onSuccess(final FeedbackCategoryListJson data) {
                enqueRunnableToExecute(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The dialog is dismissed first, before the response is parsed.
                        mProgressDialog.dismiss();
                        
                        List<FeedbackCategory> fbcl = FeedbackCategory.JsonParser.parseFeedbackCategoryList(data);
                        // Sorting uses FeedbackCategory.compareTo, which orders by server
                        // position, so positions 3, 1, 2 end up as 1, 2, 3; sendFeedback relies on
                        // this order.
                        Collections.sort(fbcl);
                        mFeedbackCategories = fbcl;
                        
                        // The names are copied into a parallel array, so spinner index i always
                        // names the category at index i of mFeedbackCategories.
                        String[] listData = new String[fbcl.size()];
                        
                        for (int i = 0; i < fbcl.size(); i++) {
                            listData[i] = fbcl.get(i).getName();
                        }
                        
                        // Both overrides only return the base views, so rows use spinner_item and
                        // the dropdown uses spinner_drop_down_item as set below.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackActivity.this,
                                R.layout.spinner_item, listData) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                return view;
                            }
                            
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                return view;
                            }
                        };
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                        
                        mFeedbackCategoriesSpinner.setAdapter(adapter);
                    }
                });
                
            }
            
            @Override
            protected void onFailure(final McError error) {
                // The base listener handles the error first, and then the dialog work is queued.
                super.onFailure(error);
                enqueRunnableToExecute(new Runnable() {
                    
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // Passes true as the last flag, where a failed send passes false.
                        DialogHelper.showErrorDialog(FeedbackActivity.this, R.string.error_loading_tlt,
                                McError.convertToOperationStatus(error), true);
                    }
                });
            }

        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity, and the base result is still returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        // With invalid input nothing is sent and no dialog appears; isDataValid makes that
        // decision.
        if (isDataValid()) {
            mProgressDialog = DialogHelper.showLoadingProgressDialog(this);
            
            // The id sent is that of the category at the spinner's index in the sorted list.
            String feedbackCategoryId = String.valueOf(mFeedbackCategories.get(mFeedbackCategoriesSpinner.
                    getSelectedItemPosition()).getId());
            // Both the phone and the feedback text are trimmed before sending, the same way
            // isDataValid reads them.
            String phone = mPhone.getText().toString().trim();
            mServerApi.sendFeedback(phone, mFeedback.getText().toString().trim(), feedbackCategoryId,
                    new McResponseListener<Void>(FeedbackActivity.this) {
                        
                        @Override
                        protected void onSuccess(Void data) {

                            enqueRunnableToExecute(new Runnable() {
                                
                                @Override
                                public void run() {
                                    
                                    mProgressDialog.dismiss();
                                    // A custom toast view carries the confirmation message; the
                                    // toast is shown before finish, and a toast stays visible
                                    // after its activity closes.
                                    Toast toast = new Toast(FeedbackActivity.this);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.toast_layout, null);
                                    ((TextView) view.findViewById(R.id.message_tv)).setText(R.string.about_feedback_message_send);
                                    toast.setView(view);
                                    toast.show();
                                    // On success the form closes, so it is never resubmitted from
                                    // this screen.
                                    finish();
                                }
                            });
                            
                        }
                        
                        @Override
                        protected void onFailure(final McError error) {
                            super.onFailure(error);
                            enqueRunnableToExecute(new Runnable() {
                                
                                @Override
                                public void run() {
                            
                                    // On failure only the dialog is removed, and the activity
                                    // stays open with its input, so send can be pressed again.
                                    mProgressDialog.dismiss();
                                    DialogHelper.showErrorDialog(FeedbackActivity.this, R.string.error_loading_tlt,
                                            McError.convertToOperationStatus(error), false);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty feedback, then empty phone,
     * then phone format.
     */
    private boolean isDataValid() {
        return !UiHelper.isEditTextContentEmpty(this, mFeedback) &&
                !UiHelper.isEditTextContentEmpty(this, mPhone) &&
                UiHelper.isPhoneEditTextValid(this, mPhone);
    }

    /**
     * Hides the input layout, which still takes its space because it is INVISIBLE, and shows the
     * result layout filled with the selected category name and the trimmed feedback and phone.
     */
    private void transformToSuccessfullSend() {
        findViewById(R.id.layout_input).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_result).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_category)).setText(mFeedbackCategoriesSpinner.getSelectedItem().toString());
        ((TextView) findViewById(R.id.tv_text)).setText(mFeedback.getText().toString().trim());
        ((TextView) findViewById(R.id.tv_phone)).setText(mPhone.getText().toString().trim());
    }
}
