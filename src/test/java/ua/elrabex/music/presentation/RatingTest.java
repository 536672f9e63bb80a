/*
 * Drives the rating screen two ways. One is through Home for a signed-in paid subscriber, where
 * adding a track to a new playlist brings up RatingActivity; the other launches RatingActivity
 * directly. Its buttons are clicked, and the test checks the intents recorded by Robolectric's
 * shadows and the review flags read back from PreferencesRepositoryImpl. The first test also
 * counts RatingActivity creations with a lifecycle callback. It then gives the package manager a
 * browser for the web store link.
 */
package ua.elrabex.music.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl;
import ua.elrabex.music.host.Host;
import ua.elrabex.music.host.SignIn;
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity;
import ua.elrabex.music.presentation.ui.home.HomeActivity;
import ua.elrabex.music.presentation.ui.rating.RatingActivity;

/**
 * The rating screen: it opens once after a track is added to a playlist from Home while a review is still wanted;
 * "yes" opens the store, "no" a feedback mail; either choice is kept, so the screen is not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /**
     * Built fresh on each call over the Robolectric application; the tests read the review flags
     * through it after the app has acted.
     */
    private static PreferencesRepositoryImpl prefs() {
        return new PreferencesRepositoryImpl(RuntimeEnvironment.getApplication());
    }

    /** Home of a signed-in subscriber after the start screens were seen, as on any later start. */
    private static Host home() throws Exception {
        // The isFirstStart result is dropped. Only the call's effect on stored preferences
        // matters, together with the What's new flag, for HomeActivity to be on top after the
        // launch.
        prefs().isFirstStart().blockingGet();
        prefs().setShowWhatsNewScreen(true);
        // rita is marked paid on the stub server before signing in, and SignIn must finish with
        // RESULT_OK.
        stubserver.StubServer.data().setPaid("rita", true);
        Host host = new Host();
        assertEquals(Activity.RESULT_OK, SignIn.as(host, "rita"));
        host.launch(HomeActivity.class);
        host.waitFor(500);
        assertEquals(HomeActivity.class, host.top().getClass());
        return host;
    }

    /** On the Home tab, the first track's menu adds it to a new playlist; the chooser's result comes back to Home. */
    private static void trackAddedToPlaylist(Host host, String playlist) {
        // more is awaited as a sign that the Home tab's tracks are shown. t_list then leads to the
        // playlist chooser, where a new playlist is named and confirmed.
        assertTrue(host.screen(), host.waitForText("more", 5000));
        host.click("more");
        host.click("t_list");
        assertTrue(host.screen(), host.waitForText("list_item_add_playlist_empty", 5000));
        host.click("list_item_add_playlist_empty");
        host.type("name", playlist);
        host.click("OK");
        // Waits up to 5 s for the chooser to leave the top. The caller then sees the screen its
        // result led to: RatingActivity the first time, Home the second.
        for (int i = 0; i < 100 && host.top() instanceof ChoosePlaylistActivity; i++) host.waitFor(50);
    }

    @Test
    public void yesOpensTheStoreAndTheScreenIsNotAskedAgain() throws Exception {
        Host host = home();
        List<Object> ratings = new ArrayList<>();
        // A dynamic proxy implements ActivityLifecycleCallbacks without writing out each method.
        // Every call returns null, which fits the interface's void methods. Only onActivityCreated
        // with a RatingActivity is recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)
                Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("onActivityCreated") && args[0] instanceof RatingActivity) ratings.add(args[0]);
                            return null;
                        }));
        trackAddedToPlaylist(host, "Mix");
        Activity rating = host.top();
        assertEquals(RatingActivity.class, rating.getClass());
        // Exactly one RatingActivity was created, and it is the one on top.
        assertEquals(List.of(rating), ratings);

        rating.findViewById(ua.elrabex.music.R.id.yes).performClick();
        Intent store = Shadows.shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + rating.getPackageName(), store.getDataString());
        // After yes, the test expects both review flags to be false, and the second playlist
        // addition below must then leave Home on top.
        assertFalse(prefs().isNeedReview());
        assertFalse(prefs().isNeedCheckingReview());

        host.back();
        assertEquals(HomeActivity.class, host.top().getClass());
        trackAddedToPlaylist(host, "Mix 2");
        assertEquals(HomeActivity.class, host.top().getClass());

        // a device without the store app: the store's web page opens instead
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + rating.getPackageName()));
        // Registering a ResolveInfo for the web intent makes the package manager report a browser
        // for it. checkActivities(true) makes any start of an intent that nothing resolves fail,
        // as the market intent does here, since nothing is registered for it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Shadows.shadowOf(rating.getPackageManager()).addResolveInfoForIntent(web, browser);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The screen is launched directly on a new Host. yes must now start the web store address.
        Activity again = new Host().launch(RatingActivity.class);
        again.findViewById(ua.elrabex.music.R.id.yes).performClick();
        assertEquals(web.getData(), Shadows.shadowOf(again).getNextStartedActivity().getData());
    }

    @Test
    public void noOpensAFeedbackMailAndPostponesTheQuestion() {
        Host host = new Host();
        // Launched directly, with no Home flow before it.
        Activity rating = host.launch(RatingActivity.class);
        // Taken before the click, so the stored date minus before is at least the delay the app
        // applies.
        long before = System.currentTimeMillis();

        rating.findViewById(ua.elrabex.music.R.id.no).performClick();
        Intent mail = Shadows.shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:feedback@mail.example"));
        assertTrue(mail.getDataString(), mail.getDataString().contains("subject="));

        // Unlike yes, no clears only the review wish and keeps the checking flag set.
        assertFalse(prefs().isNeedReview());
        assertTrue(prefs().isNeedCheckingReview());
        // Whole days come from integer division of the difference in milliseconds. For example, 30
        // days plus a few milliseconds gives 30. The range 27 to 31 accepts a delay near a month
        // without fixing its exact length.
        long days = (prefs().getReviewScreenDate().getTime() - before) / (24L * 3600 * 1000);
        assertTrue("postponed by " + days + " days", days >= 27 && days <= 31);
    }
}
