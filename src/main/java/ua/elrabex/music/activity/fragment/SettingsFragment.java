/*
 * Shows the subscription's state, meaning downloads left and the free-period end date, and lets
 * the user refresh it, unsubscribe or open the subscription terms. Two request callbacks are
 * registered on the host in onAttach. One handles status replies and redraws the values; the other
 * handles unsubscribe replies and hides the settings block. Both report error code 2 to the host
 * as an auth error. The host must implement SettingSelectedListener and DeactivateClickListener,
 * and the refresh and deactivate buttons get click listeners only once updateSettings has filled
 * the view.
 */
package ua.elrabex.music.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stanfy.app.BaseFragment;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.utils.ApiMethodsSupport.ApiSupportRequestCallback;
import com.stanfy.utils.GUIUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.elrabex.music.R;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.ElrabexMusicOperation;
import ua.elrabex.music.app.api.builder.StatusRequestBuilder;

public class SettingsFragment extends BaseFragment<ElrabexMusic> implements View.OnClickListener {
  
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  
  private SettingSelectedListener listener;
  
  private DeactivateClickListener deactivateListener;
  
  /**
   * True while a refresh from refreshStatus is pending; cleared on the UI thread when any status
   * operation finishes.
   */
  private boolean updateStatusState;
  
  private final ApiSupportRequestCallback<Serializable> callback = new ApiSupportRequestCallback<Serializable>() {

    @Override
    public boolean filterOperation(int token, int operation) {
      // Accepts status replies whatever their token.
      return operation == ElrabexMusicOperation.STATUS.getCode();
    }
    
    @Override
    protected void onOperationFinished(int token, int operation) {
      super.onOperationFinished(token, operation);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Reset after success and error alike, so refreshing becomes possible again.
          updateStatusState = false;
        }
      });
    }
    
    @Override
    protected void processSuccess(int token, int operation, ResponseData responseData, Serializable model) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          updateSettings();
        }
      });
    }
    
    @Override
    protected void processServerError(int token, int operation, ResponseData responseData) {
      super.processServerError(token, operation, responseData);
      // After the base handling, error code 2 is reported to the host as an auth error.
      if (responseData.getErrorCode() == 2) {
        authError();
      }
    }
  };
  
  private final ApiSupportRequestCallback<Serializable> deactivateCallback = new ApiSupportRequestCallback<Serializable>() {
    @Override
    public boolean filterOperation(int token, int operation) {
      return operation == ElrabexMusicOperation.UNSUBSCRIBE.getCode();
    }
    
    @Override
    protected void onOperationFinished(int token, int operation) {
      // Runs for every finished unsubscribe, success or failure, and resets the status kept by the
      // auth manager.
      getOwnerActivity().getApp().getAuthManager().resetStatus();
    }
      
    @Override
    protected void processSuccess(int token, int operation, ResponseData responseData, Serializable model) {
      
      // Shows the server's message and records an "Unsubscribe" statistics event before hiding the
      // controls.
      GUIUtils.shortToast(getActivity().getApplicationContext(), responseData.getMessage());
      getOwnerActivity().getApp().getStatsManager().event("Unsubscribe");
      
      hideControls();
    }
    
    @Override
    protected void processServerError(int token, int operation, ResponseData responseData) {
      super.processServerError(token, operation, responseData);
      // The controls are hidden on server errors too, not only on success.
      hideControls();
      
      if (responseData.getErrorCode() == 2) {
        authError();
      }
    }
    
  };
  
  private void hideControls() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final View view = getView();
        // Posted to the UI thread and skipped once the view has been destroyed.
        if (view == null) {
          return;
        }
        view.findViewById(R.id.settings).setVisibility(View.GONE);
      }
    });
  }
  
  private void authError() {
    deactivateListener.onAuthError();
  }
  
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    LinearLayout actionBarView = (LinearLayout) getActivity().findViewById(R.id.action_bar);
    TextView header = (TextView) actionBarView.findViewById(R.id.action_bar_title);
    header.setText(getString(R.string.action_bar_header));
    
    ElrabexMusic app = (ElrabexMusic) getActivity().getApplicationContext();
    
    // The settings block is made visible and filled only when the auth manager reports the service
    // as activated; otherwise refresh and deactivate keep no click listeners.
    if (app.getAuthManager().isServiceActivated()) {
      getView().findViewById(R.id.settings).setVisibility(View.VISIBLE);
      updateSettings();
    }
    
    LinearLayout linkview = (LinearLayout)getView().findViewById(R.id.links);
    // The terms link is wired and focused whatever the service state.
    TextView terms = (TextView)linkview.findViewById(R.id.subscription_terms);
    terms.setText(getString(R.string.subscription_terms));
    terms.setClickable(true);
    terms.setOnClickListener(this);
    terms.setFocusable(true);
    terms.requestFocus();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return createView(inflater, container, savedInstanceState);
  }

  /**
   * Kept separate from onCreateView so a subclass can supply another layout.
   */
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.settings, container, false);
  }


  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Both casts throw ClassCastException if the host lacks either interface; the callbacks
    // registered next are removed again in onDetach.
    listener = (SettingSelectedListener) activity;
    deactivateListener = (DeactivateClickListener) activity;
    getOwnerActivity().addRequestCallback(callback);
    getOwnerActivity().addRequestCallback(deactivateCallback);
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
    deactivateListener = null;
    getOwnerActivity().removeRequestCallback(callback);
    getOwnerActivity().removeRequestCallback(deactivateCallback);
  }
  
  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.deactivate:
        deactivateListener.onDeactivateClick();
        break;
      case R.id.refresh:
        refreshStatus();
        break;
      case R.id.subscription_terms:
        listener.onTermsSelected();
        break;
    }
  }
  
  public void refreshStatus() {
    // Calls are ignored while an earlier refresh is pending; callback.onOperationFinished clears
    // the flag.
    if (!updateStatusState) {
      updateStatusState = true;
      new StatusRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor())
          .execute();
    }
  }

  public void updateSettings() {
    // Returns without touching views when the fragment is detached or has no view, as can happen
    // when a status reply arrives late.
    if (isDetached() || getView() == null) {
    	return;
    }
    ElrabexMusic app = (ElrabexMusic) getActivity().getApplicationContext();
    int downloads = app.getAuthManager().getServiceDownloadsLeft();
    Date untilDate = app.getAuthManager().getFreePeriodTo();
    
    TextView serviceStatus = (TextView) getView()
        .findViewById(R.id.service_status);
    TextView downloadsLeft = (TextView) getView()
        .findViewById(R.id.downloads_left);
    TextView until = (TextView) getView()
        .findViewById(R.id.until);
    ImageButton refreshButton = (ImageButton) getView().findViewById(R.id.refresh);
    Button deactivateButton = (Button) getView().findViewById(R.id.deactivate);
    
    // Status text is always set to active; the end date is overwritten only when the auth manager
    // has one, otherwise the earlier text stays.
    serviceStatus.setText(R.string.active);
    downloadsLeft.setText(String.valueOf(downloads));
    
    if (untilDate != null) {
      // Shown as zero-padded year-month-day.
      until.setText(DATE_FORMAT.format(untilDate));
    }
    
    refreshButton.setOnClickListener(this);
    deactivateButton.setOnClickListener(this);
  }


  public static interface SettingSelectedListener{
    void onTermsSelected();
  }
  
  public static interface DeactivateClickListener {
    void onDeactivateClick();
    void onAuthError();
  }
  
}
