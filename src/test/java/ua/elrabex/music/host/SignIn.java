package ua.elrabex.music.host;

import android.app.Activity;

import ua.elrabex.music.presentation.ui.auth.AuthActivity;

/** A user signs in as a person would: the sign-in screen, the CAS page in its WebView, the app's own validation. */
public final class SignIn {

    private SignIn() {
    }

    /** Signs the user in and waits until the sign-in screen has closed; returns the screen's result code. */
    public static int as(Host host, String user) throws Exception {
        AuthActivity auth = host.launch(AuthActivity.class);
        host.waitFor(300);
        WebLogin.submit(host, user);
        for (int i = 0; i < 100 && !auth.isFinishing(); i++) host.waitFor(50);
        return org.robolectric.Shadows.shadowOf(auth).getResultCode();
    }

    public static boolean finished(Activity activity) {
        return activity.isFinishing();
    }
}
