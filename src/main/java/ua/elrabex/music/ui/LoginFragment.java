/*
 * Signs the user in through a CAS web login shown in a WebView. The login page is loaded with the
 * service address as its redirect, and the WebView client catches the redirect back to the service
 * host, pulls out the ticket and has the session manager validate it. On success the user profile
 * is read, a toast is shown, push registration and downloaded tracks are refreshed, a drawer
 * navigation broadcast is sent and the activity finishes. On failure the session is logged out or
 * the web login restarts, with an error dialog either way. onViewCreated switches straight to the
 * web screen, so the phone and password form stays hidden.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class LoginFragment extends DrawerFragment implements View.OnClickListener{

    /**
     * Screen states for updateAuthScreen: LOGIN shows the form, and any other value shows the web
     * view.
     */
    private static final int LOGIN = 0;
    private static final int KAC_LOGIN = 1;
    private static final String KAS_URL = "https://account.kyivstar.ua/cas/";
    private static final String KAS_LOGIN_URL = KAS_URL + "login";
    /**
     * Sent to CAS as the redirect target, and matched by isServiceUrl to catch the redirect that
     * carries the ticket.
     */
    private static final String SERVICE_URL = "http://back.service.example";

    private EditText mPhone;
    private EditText mPassword;
    private EditText mPhoneDialog;
    private View mLogin;
    private WebView mWebView;
    /**
     * Shown by validateCasServer and dismissed in the validation and user-read callbacks.
     */
    private DialogFragment mProgressDialog;


    @Override
    public int getFragmentTitle() {
        return R.string.title_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        mPhone = (EditText) rootView.findViewById(R.id.edt_phone);
        // Puts the cursor after any prefilled text.
        mPhone.setSelection(mPhone.getText().length());
        mPassword = (EditText) rootView.findViewById(R.id.edt_password);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forgotPassword).setOnClickListener(this);
        rootView.findViewById(R.id.tv_doNotRegistered).setOnClickListener(this);
        mLogin = rootView.findViewById(R.id.login);
        mWebView = (WebView) rootView.findViewById(R.id.web_view);
        initWebView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The web screen is shown before the login page starts loading.
        updateAuthScreen(KAC_LOGIN);
        startCasLogin();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Both outcomes do their UI work through enqueRunnableToExecute.
     */
    private void updateUserInfo() {
        ((MusicClubApplication) getActivity().getApplication()).getUserManager()
                .readUser(new OperationExecutionListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
                        ((TextView) v.findViewById(R.id.message_tv)).setText(R.string.login_success);
                        toast.setView(v);
                        toast.show();
                        // The broadcast is sent only after push registration and downloaded tracks
                        // are refreshed, and just before the activity closes.
                        Intent intent = new Intent();
                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                        intent.putExtra("navigation_type", 2);
                        ((MusicClubApplication) getActivity().getApplication()).getPushNotifManager().updateRegistration();
                        ((MusicClubApplication) getActivity().getApplication()).getDownloadManager().readDownloadedTracks();
                        getActivity().sendBroadcast(intent);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onFailure(final OperationExecutionStatus status) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        MusicClubApplication musicClubApp = (MusicClubApplication) getActivity().getApplication();
                        // The ticket was valid but the user read failed, so the session is ended
                        // instead of being left without user data.
                        musicClubApp.getSessionManager().logout(null);
                        DialogHelper.showErrorDialog(getActivity(), R.string.login_dialog_title, status, false);
                    }
                });
            }
        });
    }

    private void updateAuthScreen(int screenState) {
        switch (screenState) {
            case LOGIN:
                mLogin.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                break;
            default:
                mWebView.setVisibility(View.VISIBLE);
                mLogin.setVisibility(View.GONE);
                break;
        }
    }

    private void initWebView() {
        // Returning true keeps the WebView from loading by itself, so other pages load only
        // through the explicit loadUrl. After a ticket is found, stopRedirect drops every later
        // navigation for this client.
        mWebView.setWebViewClient(new WebViewClient() {
            boolean stopRedirect = false;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the CAS server redirects back to the service URL with the ticket attached
                if (isServiceUrl(url)) {
                    // A service redirect with no ticket restarts the login.
                    String ticket = parseTicket(url);
                    if (ticket != null) {
                        stopRedirect = true;
                        validateCasServer(ticket);
                    } else {
                        startCasLogin();
                    }
                }else if (!stopRedirect)
                    view.loadUrl(url);
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    private void startCasLogin() {
        // The login address carries the service address and the current locale.
        mWebView.loadUrl(prepareLoadingUrl(SERVICE_URL, UiHelper.getLocal()));
        updateAuthScreen(KAC_LOGIN);
    }

    /**
     * Only scheme, host and port are compared, so any path or query on the service host matches. A
     * URL without a port reports -1, so an explicit :80 on the same host would not match.
     */
    private boolean isServiceUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri service = Uri.parse(SERVICE_URL);
        return service.getScheme().equalsIgnoreCase(uri.getScheme())
                && service.getHost().equalsIgnoreCase(uri.getHost())
                && service.getPort() == uri.getPort();
    }

    /**
     * Produces the login address + "?service=" + the encoded service address + "%2F" + "&locale="
     * + locale. The trailing encoded slash becomes part of the service value, and the locale is
     * appended unencoded. UTF-8 is always supported in Java, so the catch branch never runs.
     */
    private String prepareLoadingUrl(String redirectUrl, String locale) {
        StringBuilder result = new StringBuilder();
        result.append(KAS_LOGIN_URL);
        result.append("?service=");
        try {
            result.append(URLEncoder.encode(redirectUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.append("%2F");
        result.append("&locale=");
        result.append(locale);
        return result.toString();
    }

    /**
     * Returns everything after the first "ticket=", up to the end of the URL: "?a=1&ticket=ABC"
     * gives "ABC". It returns null when the pattern is absent.
     */
    private String parseTicket(String url) {
        String ticket = null;
        if (url != null) {
            String pattern = "ticket=";
            int index = url.indexOf(pattern);
            if (index >= 0) {
                ticket = url.substring(index + pattern.length());
            }
        }
        return ticket;
    }

    /**
     * Success hands off to updateUserInfo. On failure the dialog closes at once, and the retry and
     * error dialog run as a queued runnable.
     */
    private void validateCasServer(String ticket) {
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        MusicClubApplication musicClubApp = (MusicClubApplication) getActivity().getApplication();
        musicClubApp.getSessionManager().validateCas(ticket, new OperationExecutionListener() {
            @Override
            public void onSuccess(Object data) {
                mProgressDialog.dismiss();
                updateUserInfo();
            }

            @Override
            public void onFailure(final OperationExecutionStatus status) {
                mProgressDialog.dismiss();
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh client resets stopRedirect to false; the old client would drop
                        // every navigation of the restarted login.
                        initWebView();
                        startCasLogin();
                        // validateCas reports every failure with a null status.
                        DialogHelper.showErrorDialog(getActivity(), R.string.login_dialog_title,
                                status != null ? status : OperationExecutionStatus.AuthException, false);
                    }
                });
            }
        });
    }

}
