/*
 * Keeps the login state as an in-memory Session built from a hash, and restores it from the
 * default shared preferences when the manager is constructed. validateCas sends a CAS ticket to
 * the server API and pulls the cas:user text out of the XML reply. On a non-empty result it opens
 * the session and persists it before reporting success. logout loads the CAS logout page in a new
 * WebView; when a redirect reaches the service address, it removes the stored hash and the
 * in-memory session. Listeners receive null on both success and failure.
 */
package ua.elrabex.music.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ua.elrabex.music.BasicManager;
import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.UserManager;
import ua.elrabex.music.util.UiHelper;

public class SessionManager extends BasicManager {

    /**
     * Preferences key for the session hash; retrieveSession, persistSession and clearSession all
     * read or write this one entry.
     */
    private static final String USER_HASH = "user_hash";

    /**
     * Null when nobody is logged in; set only through openSession, and reset to null by
     * retrieveSession and logout.
     */
    private Session mSession;
    private SharedPreferences mSharedPreferences;

    public SessionManager(Context context) {
        super(context);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Runs after mSharedPreferences is assigned because retrieveSession reads from it.
        retrieveSession();
    }

    public boolean isLogged() {
        // isKasloged already requires mSession to be non-null, so this returns the same result as
        // isKasloged; an empty hash still counts as logged here.
        return mSession != null && isKasloged();
    }

    public boolean isSubscribed() {
        // Reaches the user manager by casting the application context to MusicClubApplication.
        UserManager userManager = ((MusicClubApplication) mContext.getApplicationContext()).getUserManager();
        // The && chain short-circuits, so getUser() and getSubscriber() are each checked for null
        // before the status is read.
        return isLogged() && (userManager.getUser() != null) && (userManager.getUser().getSubscriber() != null) &&
            userManager.getUser().getSubscriber().getStatus() == Subscriber.Status.SUBSCRIBED;
    }

    public boolean isKasloged() {
        return  (mSession != null) && (mSession.getHash() != null);
    }

    /**
     * Stricter than isKasloged because it also rejects an empty hash; both openSession callers
     * shown reject empty hashes first, so the two checks agree for sessions created here.
     */
    public boolean isSessionOpen() {
        return (mSession != null) && (mSession.getHash() != null) && !mSession.getHash().isEmpty();
    }

    public Session getSession() {
        return mSession;
    }

    /**
     * Replaces the session in memory only; persistSession must follow for the hash to survive a
     * restart.
     */
    private void openSession(String hash) {
        mSession = new Session(hash);
    }

    public void validateCas(String ticket, final OperationExecutionListener operationListener) {
        // Arguments after the listener are the UI locale, the ticket and the service URL that the
        // ticket was issued for.
        mServerApi.validateCasService(new McResponseListener<String>(mContext) {

            @Override
            protected void onSuccess(String data) {
                // A null reply, or a reply whose parse yields an empty hash (including parse
                // errors, which return ""), ends in onFailure(null).
                if (data != null) {
                    String hash = parseXMlHash(data);
                    if (!TextUtils.isEmpty(hash)) {
                        // openSession must run before persistSession, which reads the hash from
                        // mSession.
                        openSession(hash);
                        persistSession();
                        if (operationListener != null) {
                            operationListener.onSuccess(null);
                        }
                    } else {
                        if (operationListener != null) {
                            operationListener.onFailure(null);
                        }
                    }
                } else {
                    if (operationListener != null) {
                        operationListener.onFailure(null);
                    }
                }
            }

            @Override
            protected void onFailure(McError error) {
                // Lets the base listener handle the error first; the McError itself is not passed
                // on to operationListener.
                super.onFailure(error);
                if (operationListener != null) {
                    operationListener.onFailure(null);
                }
            }
        }, UiHelper.getLocal(), ticket, "http://api.site.example/");
    }

    public void logout(final OperationExecutionListener operationListener) {
        // This WebView is never placed in a layout; it only follows the logout redirect chain.
        final WebView webView = new WebView(mContext);
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The initial logout URL carries the service address URL-encoded
                // (http%3A%2F%2F...), so this plain substring matches only once the server
                // redirects to the service itself.
                if(url.contains("http://api.site.example")) {
                    webView.clearCache(true);
                    webView.clearHistory();
                    clearSession();
                    // clearSession removes only the stored hash, so the in-memory session is
                    // cleared here too, making isLogged false.
                    mSession = null;
                    if (operationListener != null) {
                        operationListener.onSuccess(null);
                    }

                } else {
                    // Any other URL is loaded into the same view so the redirect chain continues
                    // until the service address appears.
                    view.loadUrl(url);
                }
                return false;
            }
        };
        String url = "";
        try {
            // Encoded so the address can travel as the service query parameter; UTF-8 is supported
            // on every Java platform, so the empty catch does not run in practice.
            url = URLEncoder.encode("http://api.site.example/","UTF-8");
        } catch (UnsupportedEncodingException e) {}
        // Set before loadUrl so the very first redirect already goes through the client.
        webView.setWebViewClient(client);
        webView.loadUrl("https://login.operator.example/cas/logout?service=" + url + "&locale=" + UiHelper.getLocal());
    }

    private void retrieveSession() {
        // Defaulting to "" makes a missing key take the same path as an empty hash and leaves
        // mSession null.
        String hash = mSharedPreferences.getString(USER_HASH, "");
        if ((hash != null) && !hash.isEmpty()) {
            openSession(hash);
        } else {
            mSession = null;
        }
    }

    private void persistSession() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_HASH, mSession.getHash());
        // commit writes synchronously and returns a boolean, which is ignored here.
        editor.commit();
    }

    private void clearSession() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(USER_HASH);
        editor.commit();
    }

    /**
     * Returns the text of the cas:user element in a CAS validation reply, or "" for null input or
     * any caught parse exception.
     */
    private String parseXMlHash(String xmlHash) {
        String result = "";
        if (xmlHash != null) {
            try {
                // getBytes uses the platform default charset to turn the reply back into bytes for
                // the parser.
                InputStream stream = new ByteArrayInputStream(xmlHash.getBytes());
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(stream);
                // Walks the document's top-level nodes, normally just the root element, and
                // searches each one's descendants.
                NodeList list = doc.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    // The factory is not namespace-aware by default, so the literal qualified name
                    // "cas:user" is matched, prefix included.
                    NodeList user = ((Element) list.item(i)).getElementsByTagName("cas:user");
                    if (user.getLength() > 0) {
                        // Takes the first match in document order; a later top-level node with its
                        // own match would overwrite it.
                        result = user.item(0).getTextContent();
                    }
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
            }
        }
        return result;
    }
}
