/*
 * Collects a phone number and password, checks them locally and hands them to the host activity
 * through LoginDataListener. The login button and the password field's editor action both go to
 * loginDataReady. The password button needs only a number and goes to passwordDataReady. Nothing
 * is passed on when the host does not implement the listener.
 */
package ua.elrabex.music.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.stanfy.app.BaseDialogFragment;
import com.stanfy.utils.GUIUtils;

import ua.elrabex.music.R;
import ua.elrabex.music.app.ElrabexMusic;

public class LoginDialogFragment extends BaseDialogFragment<ElrabexMusic> implements View.OnClickListener, TextView.OnEditorActionListener {
  
  private LoginDataListener listener;

  private EditText phoneNumberField;

  private EditText passwordField;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    if (activity instanceof LoginDataListener) {
      listener = (LoginDataListener) activity;
    }
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog result = super.onCreateDialog(savedInstanceState);
    result.setTitle(R.string.autorization);
    return result;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.login, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    phoneNumberField = (EditText) view.findViewById(R.id.phone_number);
    passwordField    = (EditText) view.findViewById(R.id.password);

    // put phone number into number field, if possible
    final TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    // Prefills the line number reported by the telephony service for the device.
    phoneNumberField.setText(tManager.getLine1Number());

    // request focus to an appropriate field
    final View inputView = TextUtils.isEmpty(phoneNumberField.getText()) ? phoneNumberField : passwordField;
    inputView.requestFocus();
    // show the keyboard
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        GUIUtils.showSoftInput(inputView);
      }
    }, 200);

    passwordField.setOnEditorActionListener(this);

    view.findViewById(R.id.login_button).setOnClickListener(this);
    view.findViewById(R.id.password_button).setOnClickListener(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Only a listener that is a Context, the activity from onAttach, is cleared.
    if (listener != null && listener instanceof Context) {
      listener = null;
    }
  }

  @Override
  public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
    // A null event means an IME action such as Done; for hardware keys only ACTION_DOWN proceeds,
    // so one press submits once and its ACTION_UP returns false.
    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    }
    // editor action or key down
    loginDataReady();
    return true;
  }

  @Override
  public void onClick(final View v) {
    switch(v.getId()) {
      case R.id.login_button:
        loginDataReady();
        break;
      case R.id.password_button:
        passwordDataReady();
        break;
      default:
        break;
    }
  }
  
  private void showRequired(final int label) {
    // Builds the required-field message from the field label in lower case.
    GUIUtils.shortToast(getActivity(), getString(R.string.required_field, getString(label).toLowerCase()));
  }

  private void loginDataReady() {
    if (TextUtils.isEmpty(phoneNumberField.getText())) {
      showRequired(R.string.phone_number);
      return;
    }
    
    String phoneNumber = phoneNumberField.getText().toString();
    // One leading plus sign is dropped, so "+12345" becomes "12345"; a lone "+" is kept and then
    // fails the digits check below.
    if (phoneNumber.startsWith("+") && phoneNumber.length() > 1) {
      phoneNumber = phoneNumber.substring(1);
    }
    // Any non-digit left, as in "12-345", rejects the input before the password is checked.
    if (!TextUtils.isDigitsOnly(phoneNumber)) {
      GUIUtils.shortToast(getActivity(), getString(R.string.phone_number_bad_fomat));
      return;
    }
    
    if (TextUtils.isEmpty(passwordField.getText())) {
      showRequired(R.string.password);
      return;
    }
    
    if (listener != null) {
      // The listener receives the number without its plus sign.
      listener.onLoginData(this, phoneNumber, passwordField.getText().toString());  
    }
  }

  private void passwordDataReady() {
    // Unlike login, no format check is made, and the raw text, plus sign included, is passed on.
    if (TextUtils.isEmpty(phoneNumberField.getText())) {
      showRequired(R.string.phone_number);
      return;
    }
    if (listener != null) {
      listener.onGetPasswordData(this, phoneNumberField.getText().toString());
    }
  }
  
  /*
   * Inner classes.
   */

  public interface LoginDataListener {
    void onLoginData(LoginDialogFragment fragment, String phoneNumber, String password);
    void onGetPasswordData(LoginDialogFragment fragment, String phoneNumber);
  }
  
}
