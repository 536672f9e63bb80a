/*
 * Shows the signed-in user's name, surname, email, birth year and gender from the UserManager and
 * lets them be edited and saved. The fragment has two modes: in NORMAL the save action is hidden,
 * and the first text change or gender change switches to EDIT. Each mode change invalidates the
 * options menu so that onPrepareOptionsMenu shows either the save item or the other items. Saving
 * validates the fields, builds an updated User from the stored one and writes it through the
 * UserManager behind a progress dialog. Results from that write and from logout come back through
 * listeners and are handed to enqueRunnableToExecute; both paths share mProgressDialog.
 */
package ua.elrabex.music.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.ui.DrawerActivity;
import ua.elrabex.music.ui.StopSafeFragment;
import ua.elrabex.music.user.User;
import ua.elrabex.music.user.UserManager;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class PrivateDataFragment extends StopSafeFragment {

    /**
     * Gender spinner indexes. setUpInitValues and updateUserData map User.Sex to and from these
     * positions, so they must follow the order of the profile_genders array.
     */
    private static final int MALE_POSITION = 0;
    private static final int FEMALE_POSITION = 1;

    /**
     * NORMAL hides the save item and shows the other menu items; EDIT shows only the save item.
     */
    private enum Mode {
        NORMAL, EDIT
    }

    private EditText mName;
    private EditText mSurname;
    private EditText mEmail;
    private EditText mYearOfBirth;
    private Spinner mGender;

    private UserManager mUserManger;
    private DialogFragment mProgressDialog;

    private Mode mMode;
    /**
     * Last spinner position seen, so selection callbacks that report the same position do not
     * count as an edit.
     */
    private int mCurrentGenreSpinnerPosition;

    /**
     * One watcher instance is shared by all four text fields.
     */
    private TextWatcher mEditModeTextListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_private_data, container, false);
        mName = (EditText) view.findViewById(R.id.edt_name);
        mSurname = (EditText) view.findViewById(R.id.edt_surname);
        mEmail = (EditText) view.findViewById(R.id.edt_email);
        mGender = (Spinner) view.findViewById(R.id.spinner_gender);
        mYearOfBirth = (EditText) view.findViewById(R.id.edt_yearOfBirth);
        // The closed spinner uses spinner_item and the open list uses spinner_drop_down_item; both
        // overrides only delegate to the base adapter.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                getResources().getStringArray(R.array.profile_genders)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        mGender.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserManger = ((MusicClubApplication) getActivity().getApplication()).getUserManager();

        // Order matters: the fields are filled before the listeners are attached, so loading the
        // stored values does not switch to EDIT.
        mMode = Mode.NORMAL;
        mEditModeTextListener = new EditModeTextListener();
        setUpInitValues();
        setModeTextListener();
        setModeSpinnerListener();
    }

    private void setUpInitValues() {
        User user = mUserManger.getUser();
        mName.setText(user.getFirstName());
        mSurname.setText(user.getSecondName());
        mEmail.setText(user.getEmail());
        // A birth year of 0 or below means none was stored, so the field is left empty.
        if (user.getBirthYear() > 0) {
            mYearOfBirth.setText(Integer.toString(user.getBirthYear()));
        }
        // Any sex other than FEMALE, null included, selects the male position.
        mGender.setSelection(user.getSex() == User.Sex.FEMALE ? FEMALE_POSITION : MALE_POSITION);
    }

    private void setModeTextListener() {
        mName.addTextChangedListener(mEditModeTextListener);
        mSurname.addTextChangedListener(mEditModeTextListener);
        mEmail.addTextChangedListener(mEditModeTextListener);
        mYearOfBirth.addTextChangedListener(mEditModeTextListener);
    }

    private void setModeSpinnerListener() {
        // The spinner reports its initial selection to the listener once it is set. Recording that
        // position here makes the check in onItemSelected ignore it.
        mCurrentGenreSpinnerPosition = mGender.getSelectedItemPosition();
        mGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only a real change of gender enters EDIT; for example a reported position of 1
                // when 1 is stored does nothing.
                if (mCurrentGenreSpinnerPosition != position) {
                    if (mMode == Mode.NORMAL) {
                        setMode(Mode.EDIT);
                    }
                    mCurrentGenreSpinnerPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private class EditModeTextListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only the first edit changes the mode, so further typing does not invalidate the menu
            // again.
            if (mMode == Mode.NORMAL) {
                setMode(Mode.EDIT);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The save item is visible only in EDIT, and every other item in the menu, including items
        // added by other fragments, only in NORMAL.
        for (int i = 0; i < menu.size(); i++){
            if (menu.getItem(i).getItemId() == R.id.action_save)
                menu.getItem(i).setVisible(mMode == Mode.EDIT);
            else
                menu.getItem(i).setVisible(mMode == Mode.NORMAL);
        }
        // Logout is hidden here in both modes, overriding what the loop set for it.
        menu.findItem(R.id.action_logout).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The save item is consumed (true) even when validation fails and nothing is written.
        if (item.getItemId() == R.id.action_save) {
            ret = true;
            // Email and year are checked first; if either check fails the method returns without
            // saving.
            if (!UiHelper.isEmailEditTextValid(getActivity(), mEmail) ||
                    !UiHelper.isYearEditTextValid(getActivity(), mYearOfBirth)) return ret;
            // Name and surname must each pass isTextValid and have at most 30 characters. For
            // example, a 31-character surname shows the wrong-pattern dialog instead of saving.
            if((UiHelper.isTextValid(mName) && mName.getText().length()<=30) &&
                    (UiHelper.isTextValid(mSurname) && mSurname.getText().length()<=30)){
                updateUserData();
            }else{
                DialogHelper.showInfoDialog(getActivity(), R.string.profile_data_save,
                        R.string.alert_wrong_pattern, getString(R.string.dialog_positiveBtn));
            }
        } else {
            // After logout starts, the item is still passed to the base class, and its result is
            // returned.
            if (item.getItemId() == R.id.action_logout) {
                logout();
            }
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void updateUserData() {
        // Starting from the stored user keeps any fields this screen does not edit.
        User.Builder b = User.Builder.fromUser(mUserManger.getUser());
        b.setFirstName(mName.getText().toString());
        b.setSecondName(mSurname.getText().toString());
        b.setEmail(mEmail.getText().toString());
        String year = mYearOfBirth.getText().toString();
        // An empty field is saved as -1, e.g. "" gives -1 and "1990" gives 1990. On load 0 and -1
        // are treated as empty.
        b.setBirthYear(year.isEmpty() ? -1 : Integer.parseInt(year));
        // Any position other than MALE_POSITION is saved as FEMALE.
        b.setSex(mGender.getSelectedItemPosition() == MALE_POSITION ? User.Sex.MALE : User.Sex.FEMALE);

        // The dialog is shown before the write starts and is dismissed by both callbacks.
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());

        User user = b.build();
        // Language is not edited here; it is copied from the subscriber onto the user before
        // writing.
        user.setLanguage(mUserManger.getSubscriber().getLanguage());
        mUserManger.writeUser(user, new OperationExecutionListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // On success the dialog is closed, the mode returns to NORMAL (hiding
                        // save), a custom toast is shown, and the hosting activity, cast to
                        // DrawerActivity, is told to update.
                        mProgressDialog.dismiss();
                        setMode(Mode.NORMAL);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_LONG);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toast_layout, null);
                        TextView tv = (TextView) view.findViewById(R.id.message_tv);
                        tv.setText(R.string.profile_data_was_updated);
                        toast.setView(view);
                        toast.show();
                        ((DrawerActivity) getActivity()).update();
                    }
                });
            }

            @Override
            public void onFailure(final OperationExecutionStatus status) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // On failure the fields stay in EDIT so the user can retry; the status is
                        // passed to the error dialog.
                        DialogHelper.showErrorDialog(getActivity(), R.string.profile_data_save, status, false);
                    }
                });
            }
        });

    }

    private void setMode(Mode mode) {
        mMode = mode;
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which applies
        // the new mode's visibility.
        getActivity().supportInvalidateOptionsMenu();
    }
    private void logout() {
        // Success and failure run the same steps: dismiss the dialog, show the logout toast,
        // finish the activity and broadcast DRAWER_NAVIGATION with navigation_type 1.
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
                        toast.setDuration(Toast.LENGTH_LONG);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toast_layout, null);
                        TextView tv = (TextView) view.findViewById(R.id.message_tv);
                        tv.setText(R.string.profile_logout_success);
                        toast.setView(view);
                        toast.show();

                        Intent intent = new Intent();
                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                        intent.putExtra("navigation_type", 1);
                        getActivity().finish();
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
                        toast.setDuration(Toast.LENGTH_LONG);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toast_layout, null);
                        TextView tv = (TextView) view.findViewById(R.id.message_tv);
                        tv.setText(R.string.profile_logout_success);
                        toast.setView(view);
                        toast.show();

                        Intent intent = new Intent();
                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                        intent.putExtra("navigation_type", 1);
                        getActivity().finish();
                        getActivity().sendBroadcast(intent);
                    }
                });
            }
        });
    }
}
