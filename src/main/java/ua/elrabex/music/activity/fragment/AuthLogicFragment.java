/*
 * Turns session, register, auth and status replies into AuthLogicListener calls on the UI thread.
 * One request callback is registered on the host activity in onAttach and removed in onDetach. The
 * instance is retained across activity recreation, so pending follow-up actions survive. An action
 * that needs fresh service status either runs at once or waits in afterStatusAction for a status
 * reply. Activation results return through onActivityResult with request code 100, where the
 * waiting action is run or dropped.
 */
package ua.elrabex.music.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.stanfy.app.BaseFragment;
import com.stanfy.app.BaseFragmentActivity;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.utils.ApiMethodsSupport.ApiSupportRequestCallback;

import java.io.Serializable;

import ua.elrabex.music.R;
import ua.elrabex.music.activity.AfterAuthOperation;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.ElrabexMusicOperation;
import ua.elrabex.music.app.api.ElrabexResponseData;
import ua.elrabex.music.app.api.builder.AuthRequestBuilder;
import ua.elrabex.music.app.api.builder.PreAuthRequestBuilder;
import ua.elrabex.music.app.api.builder.RegisterRequestBuilder;
import ua.elrabex.music.app.api.builder.SessionRequestBuilder;
import ua.elrabex.music.app.api.builder.StatusRequestBuilder;
import ua.elrabex.music.app.model.Session;

public class AuthLogicFragment extends BaseFragment<ElrabexMusic> {
  
  /**
   * Status requests from sendGetStatus carry this token, and the callback accepts status replies
   * only when they carry it, so status requests sent with other tokens are ignored here.
   */
  private static final int STATUS_REQUEST_TOKEN  = 10;
  
  /** Logic listener. */
  private AuthLogicListener listener;
  
  /**
   * Holds an action waiting for a status reply or, once activation has started, for the activation
   * result; in both places it takes precedence over afterAuthAction.
   */
  private AfterAuthOperation afterStatusAction;
  
  /** Operation performed after autorization finished. Optional. */
  private AfterAuthOperation afterAuthAction;
  
  /** Callback listening requests in this fragment. */
  private final ApiSupportRequestCallback<Serializable> callback = new ApiSupportRequestCallback<Serializable>() {
    
    @Override
    public boolean filterOperation(final int token, final int operation) {
      return operation == ElrabexMusicOperation.SESSION.getCode()
          || operation == ElrabexMusicOperation.REGISTER.getCode() 
          || operation == ElrabexMusicOperation.AUTH.getCode()
          || (token == STATUS_REQUEST_TOKEN && operation == ElrabexMusicOperation.STATUS.getCode());
    }
    
    @Override
    protected void processSuccess(final int token, final int operation, final ResponseData responseData, final Serializable model) {
      // Context and listener are captured before posting, so the runnable uses the listener as it
      // was when the reply arrived even if onDetach clears the field; context is null without an
      // activity.
      final Activity activity = getActivity();
      final Context context = (activity != null) ? activity.getApplicationContext() :null;
      final AuthLogicListener listener = AuthLogicFragment.this.listener;
      if (listener == null) {
        return;
      }
      
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Any Session model counts as success for session, auth and status replies alike; only
          // the listener method called depends on the operation.
          if (model instanceof Session) {
            if (operation == ElrabexMusicOperation.STATUS.getCode()) {
              listener.onStatusGot();
            }
            else {
              listener.onAuthSessionGot();
            }
            
            
            if (afterStatusAction != null) {
              // The field is cleared before perform because the startActivation wrapper assigns
              // afterStatusAction again inside perform; clearing it afterwards would drop the
              // action just stored.
              final AfterAuthOperation statusAction = afterStatusAction;
              afterStatusAction = null;
              statusAction.perform(context);
            }
            else if (afterAuthAction != null) {
              afterAuthAction.perform(context);
              afterAuthAction = null;
            }
          }
          else if (ElrabexMusicOperation.REGISTER.getCode() == operation) {
            // Register replies carry no Session; the server's user text is passed on, which needs
            // the response data to be an ElrabexResponseData.
            listener.onPasswordSent( ((ElrabexResponseData) responseData).getUserText());
          }
        }
      });
    }
    
    @Override
    protected void processConnectionError(int token, final int operation, ResponseData responseData) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (operation == ElrabexMusicOperation.AUTH.getCode()) {
            authError();
          } else if (listener != null) {
            listener.onAuthError(getString(R.string.error_connection_long));
          }
        }
        
        private void authError() {
          listener.onAuthError(getString(R.string.autorization_error_message));
        }
      });
    }
    
    @Override
    protected void processServerError(final int token, final int operation, final ResponseData responseData) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (isDetached()) return;
          
          if (operation == ElrabexMusicOperation.AUTH.getCode()) {
            authError();
          } else if (responseData.getErrorCode() == 2) {
            // error code 2 requires a new login
            listener.onAuthNeedLoginForm();  
          } else {
            // Other server errors show the server's own user text, again read from an
            // ElrabexResponseData.
            listener.onAuthError(((ElrabexResponseData) responseData).getUserText());  
          }
        }
        
        private void authError() {
          listener.onAuthError(getString(R.string.autorization_error_message));
        }
      });
    }
    
    @Override
    public Class<?> getModelClass(final int token, final int operation) {
      // Every accepted reply is parsed as plain Serializable; processSuccess tells the cases apart
      // with instanceof.
      return Serializable.class;
    }
    
  };
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    
    if (activity instanceof AuthLogicListener) {
      listener = (AuthLogicListener) activity;
    }
    
    // The cast is unconditional, so the host must be a BaseFragmentActivity or attaching throws
    // ClassCastException.
    BaseFragmentActivity<?> owner = (BaseFragmentActivity<?>) activity;
    owner.addRequestCallback(callback);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining keeps afterStatusAction and afterAuthAction across recreation, while onDetach and
    // onAttach move the callback to the new host.
    setRetainInstance(true);
  }
  
  
  @Override
  public void onDetach() {
    getOwnerActivity().removeRequestCallback(callback);
    if (listener != null && listener instanceof Context) {
      listener = null;
    }
    super.onDetach();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // 100 is the request code startActivation uses to launch the activation screen.
      case 100:
        if (resultCode == Activity.RESULT_OK) {
          if (afterStatusAction != null) {
            afterStatusAction.perform(getActivity().getApplicationContext());
            afterStatusAction = null;
          }
          else if (afterAuthAction != null) {
            afterAuthAction.perform(getActivity().getApplicationContext());
            afterAuthAction = null;
          }
        }
        else {
          // A cancelled or failed activation discards both pending actions so they cannot fire on
          // a later result.
          afterAuthAction = null;
          afterStatusAction = null;
        }
        break;
  
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  public void setAfterAuthAction(AfterAuthOperation afterAuthAction) {
    this.afterAuthAction = afterAuthAction;
  }
  
  /**
   * Start activation process.
   * @param action operation to perform after activation
   * @return true if the service status has to be requested first
   */
  public boolean startActivation(final AfterAuthOperation action) {
    // When run, the wrapper stores the caller's action and starts activation, so the caller's
    // action itself only runs from onActivityResult after RESULT_OK.
    return statusDependentAction(new AfterAuthOperation() {
      @Override
      public void perform(Context context) {
        afterStatusAction = action;
        startActivityForResult(ElrabexMusic.activationIntent(getActivity()), 100);
      }
    });
  }
  
  public boolean startSettings() {
    return statusDependentAction(new AfterAuthOperation() {
      @Override
      public void perform(Context context) {
        startActivity(ElrabexMusic.settingsIntent(getActivity()));
      }
    });
  }
  
  /**
   * Runs the action now and returns false when the auth manager reports the status as current;
   * otherwise it parks the action, requests status and returns true, and processSuccess runs the
   * action once a Session arrives. A second call before the reply replaces the parked action.
   */
  private boolean statusDependentAction(AfterAuthOperation action) {
    if (getOwnerActivity().getApp().getAuthManager().isStatusActual()) {
      action.perform(getActivity());
      return false;
    }
    this.afterStatusAction = action;
    sendGetStatus();
    return true;
  }
  
  public void sendGetStatus() {
    new StatusRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor())
        .execute(STATUS_REQUEST_TOKEN);
  }
  
  public void sendGetSession() {
    new SessionRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor())
        .execute();
  }
  
  public void sendGetPassword(String number) {
    new RegisterRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor())
        .setPhone(number)
        .execute();
  }
  
  public void sendAuthRequest(String number, String password) {
    // perform request sequence - first the pre-auth request...
    new PreAuthRequestBuilder(getActivity(), getOwnerActivity().getRequestExecutor()).execute();
    // ...and the main request after
    new AuthRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor())
        .setPhone(number)
        .setPassword(password)
        .execute();
  }
  
  /*
   * Inner classes.
   */
  
  /** Interface to get callbacks. */
  public static interface AuthLogicListener {
    /** Called when auth error occured.
     * @param message message
     */
    void onAuthError(String message);
    /** Called when service status is got. */
    void onStatusGot();
    /** Called when auth session is got. */
    void onAuthSessionGot();
    /** Called when password is sent. */
    void onPasswordSent(String message);
    /** Called when need to show login form. */
    void onAuthNeedLoginForm();
  }
  
}
