/*
 * Registers a new account by phone number. The user types a number and taps the request button;
 * after local validation the number is sent to the server while a loading dialog is shown. On
 * success a toast confirms and the screen closes. On failure the dialog is dismissed and an error
 * dialog shown, and the screen stays open for another try.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class RegistrationActivity extends OrientationActivity {

    private EditText mPhone;
    private DialogFragment mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setUpActionBar();
        mPhone = (EditText) findViewById(R.id.edt_phoneLogin);
        // Places the cursor after any text already in the field.
        UiHelper.setSelectionToTheEnd(mPhone);
        findViewById(R.id.btn_requestAPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPassword();
            }
        });
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_login_create_account);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView view = (TextView) findViewById(titleId);
    }

    private void requestPassword() {
        // The && short-circuits, so the phone format check only runs when the empty check passes.
        if(!UiHelper.isEditTextContentEmpty(this, mPhone) && UiHelper.isPhoneEditTextValid(this, mPhone)) {
            // Kept in a field so that both response callbacks can dismiss it.
            mProgressDialog = DialogHelper.showLoadingProgressDialog(this);
            // A new McServerApi is created for each request, and the field's text is sent as
            // typed.
            new McServerApi(this).registerUser(mPhone.getText().toString(), new McResponseListener<Void>(this) {
                @Override
                protected void onSuccess(Void data) {
                    // Dismissal, toast and finish go through enqueRunnableToExecute instead of
                    // running directly in the network callback.
                    RegistrationActivity.this.enqueRunnableToExecute(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Toast toast = new Toast(RegistrationActivity.this);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            LayoutInflater inflater = (LayoutInflater) RegistrationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.toast_layout, null);
                            ((TextView) view.findViewById(R.id.message_tv)).setText(R.string.login_registration_success);
                            toast.setView(view);
                            toast.show();
                            // The screen closes only after success; the toast stays visible after
                            // the activity finishes.
                            RegistrationActivity.this.finish();
                        }
                    });
                }

                @Override
                protected void onFailure(final McError error) {
                    // Base error handling runs first, then the progress dialog is dismissed and
                    // the converted error shown; the activity stays open so the user can retry.
                    super.onFailure(error);
                    RegistrationActivity.this.enqueRunnableToExecute(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            DialogHelper.showErrorDialog(RegistrationActivity.this, R.string.title_login_create_account, McError.convertToOperationStatus(error), false);
                        }
                    });
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen, and the item is still passed to super so the base
        // handling also runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
