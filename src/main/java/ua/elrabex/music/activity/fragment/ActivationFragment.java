/*
 * Shows the activation or payment screen and sends the matching subscribe or pay request. In
 * onViewCreated, AuthManager decides between pay mode and the two activation texts, and
 * createRequestBuilder later uses that pay mode to pick the request builder. OK calls fetch only
 * when the agree box is checked. Results, cancel and auth failures go to the host activity through
 * SubscribeListener.
 */
package ua.elrabex.music.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.stanfy.app.fragments.OneRequestModelFragment;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.stats.StatsManagerAdapter;
import com.stanfy.utils.ApiMethodsSupport;
import com.stanfy.utils.OneRequestModelBehavior;

import java.io.Serializable;

import ua.elrabex.music.R;
import ua.elrabex.music.app.AuthManager;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.builder.BaseSidRequestBuilder;
import ua.elrabex.music.app.api.builder.PayRequestBuilder;
import ua.elrabex.music.app.api.builder.SubscribeRequestBuilder;

public class ActivationFragment extends OneRequestModelFragment<ElrabexMusic, BaseSidRequestBuilder, Serializable>
    implements View.OnClickListener {

  private static final String AGREE_TAG = "agree";
  private AuthManager authManager;
  private CheckBox agreeCheckBox;
  /**
   * Set in onViewCreated; createRequestBuilder reads it, so the view must exist before fetch runs.
   */
  private boolean payMode = false;

  private SubscribeListener listener;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    if (activity instanceof SubscribeListener) {
      // Hosts that do not implement SubscribeListener leave listener null, and onClick then
      // ignores both buttons.
      listener = (SubscribeListener) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    authManager = ((ElrabexMusic) getOwnerActivity().getApp()).getAuthManager();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activation, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // text
    payMode = authManager.shouldPay();
    final int textRes = payMode ? R.string.pay_text : (authManager.isActivationFree() ? R.string.activation_text_first_time
        : R.string.activation_text_existing_customer);
    ((TextView) view.findViewById(R.id.text_description)).setText(Html.fromHtml(getString(textRes)));

    final View okBtn = view.findViewById(R.id.ok);
    okBtn.setOnClickListener(this);
    view.findViewById(R.id.cancel).setOnClickListener(this);

    // agree flag
    agreeCheckBox = (CheckBox) view.findViewWithTag(AGREE_TAG);
    agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // OK follows the agree box, so it can only be pressed after agreeing.
        okBtn.setEnabled(isChecked);
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view reference once the view is gone.
    agreeCheckBox = null;
  }

  @Override
  public void onDetach() {
    // Clears only a listener that is the host Context, so the fragment does not keep a detached
    // activity.
    if (listener instanceof Context) {
      listener = null;
    }
    super.onDetach();
  }

  @Override
  public BaseSidRequestBuilder createRequestBuilder() {
    // Pay mode sends a pay request, and any other case sends a subscribe request.
    return payMode ? new PayRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor())
        : new SubscribeRequestBuilder(getOwnerActivity(), getOwnerActivity().getRequestExecutor());
  }

  @Override
  public Class<Serializable> getModelClass() {
    return Serializable.class;
  }

  @Override
  public ApiMethodsSupport.ApiSupportRequestCallback<Serializable> createRequestCallback() {
    return new OneRequestModelBehavior.ModelRequestCallback<Serializable>(this) {
      @Override
      protected void onError(int token, int operation, ResponseData data) {
        super.onError(token, operation, data);
        listener.onSubscribeError();
      }

      @Override
      protected void processServerError(final int token, final int operation, final ResponseData data) {
        // Error code 2 clears the stored session id and reports an auth failure; any other server
        // error goes to onSubscribeSuccess.
        if (data.getErrorCode() == 2) {
          ((ElrabexMusic) getOwnerActivity().getApp()).getAuthManager().setSessionId(null);
          listener.onAuthFail();
        } else {
          listener.onSubscribeSuccess();
        }
      }
    };
  }

  @Override
  public boolean processModel(Serializable model) {
    ((ElrabexMusic) getOwnerActivity().getApp()).getAuthManager().resetStatus();
    if (listener != null) {
      listener.onSubscribeSuccess();
    }

    final StatsManagerAdapter statsManager = ((ElrabexMusic) getOwnerActivity().getApp()).getStatsManager();
    if (payMode) {
      statsManager.event("Pay");
    } else {
      statsManager.event("Subscribe");
    }
    return true;
  }

  @Override
  public void onClick(final View v) {
    if (listener != null) {
      switch (v.getId()) {
      case R.id.ok:
        subscribe();
        break;
      case R.id.cancel:
        listener.onSubscribeCancel();
        break;
      }
    }
  }

  private void subscribe() {
    // An unchecked box does nothing: no start callback and no request.
    if (agreeCheckBox.isChecked()) {
      if (listener != null) {
        listener.onSubscribeStart();
      }
      fetch();
    }
  }

  /**
   * Subscribe listener interface.
   */
  public interface SubscribeListener {

    /** Subscribe process started. */
    void onSubscribeStart();

    /** Callback on subscribe process is done with success. */
    void onSubscribeSuccess();

    void onSubscribeError();

    void onAuthFail();

    /** Callback on subscribe process is cancelled. */
    void onSubscribeCancel();
  }

}
