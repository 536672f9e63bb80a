/*
 * Drives the app under Robolectric as the system and a user would. Activities sit on a stack of
 * ActivityControllers, services the app starts get created and receive their intents, and a
 * finished activity's result goes to the activity that asked for it. settle is the central loop:
 * after each action it drains the main looper, starts pending services, drops finished activities
 * and launches requested ones until nothing is pending. Views are found by id name, text or
 * content description in the top activity's dialogs and window, and screen() prints the same tree
 * as text for failure messages.
 */
package ua.elrabex.music.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ua.elrabex.music.KSApplication;
import ua.elrabex.music.presentation.mvp.global.PlayerManagerService;

/**
 * The host's part, as a device does it under Robolectric: starts activities and services the app asks for, hands a
 * closed screen's result to the screen that asked for it, sends clicks, text, scrolls and back presses, lets time
 * pass and tells what the screen shows. Used by the start command and the tests.
 */
public class Host {

    /**
     * The top of the stack is at the head (push and peek); only the top is resumed, the rest are
     * stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** The screen that asked for an activity's result, and its request code. */
    private static class ResultTo {
        final Activity caller;
        final int requestCode;

        ResultTo(Activity caller, int requestCode) {
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Keyed by the launched activity, so that dropFinished can route its result once it finishes.
     */
    private final Map<Activity, ResultTo> resultTo = new HashMap<>();
    /**
     * Keyed by the Intent instance, from the moment settle sees a startActivityForResult until
     * launch builds that activity.
     */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    /**
     * Services by class name, created on the first start and reused for later starts.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Incremented before each start command, so start ids begin at 1 and never repeat across
     * services.
     */
    private int startId;

    public <A extends Activity> A launch(Class<A> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        // Taken before anything is popped, so the caller is the screen that was on top when the
        // request was made.
        Activity caller = top();
        // FLAG_ACTIVITY_CLEAR_TASK empties the whole stack first, destroying every activity on it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        }
        // An activity started with FLAG_ACTIVITY_NO_HISTORY leaves the stack as soon as another
        // one starts over it.
        if (!stack.isEmpty() && (stack.peek().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            stack.pop().pause().stop().destroy();
        }
        // The covered screen is only stopped, not destroyed, so back can resume it.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // setup runs create, start, post-create and resume; visible attaches the window so views
        // get measured and count as shown.
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup().visible();
        Integer requestCode = requestCodes.remove(intent);
        // A negative request code means a plain startActivity, so no result is routed.
        if (caller != null && requestCode != null && requestCode >= 0) resultTo.put(controller.get(), new ResultTo(caller, requestCode));
        stack.push(controller);
        settle();
        // After settle the top can be a different activity, for instance one the new screen
        // started at once; the unchecked cast then fails only where the caller uses the result as
        // A.
        return (A) top();
    }

    /** The top activity is made again, as a rotation does. */
    public void rotate() {
        // The controller destroys and rebuilds the activity with its saved state, as on a
        // rotation.
        stack.peek().recreate();
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs what is due on the main thread and starts the services and activities the app asked for, as the system
     * would.
     */
    public void settle() {
        // At most 20 rounds, so an app that keeps starting screens cannot loop forever; each round
        // launches at most one activity.
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            boolean started = startServices();
            dropFinished();
            Activity top = top();
            if (top != null) {
                ShadowActivity.IntentForResult forResult;
                // Collects the top's for-result requests and records each request code under its
                // intent; launch looks the code up when that same intent comes back below.
                while ((forResult = Shadows.shadowOf(top).getNextStartedActivityForResult()) != null) {
                    requestCodes.put(forResult.intent, forResult.requestCode);
                }
            }
            // Started activities are read from the application's shadow, which records them
            // app-wide.
            Intent next = top == null ? null : Shadows.shadowOf(top.getApplication()).getNextStartedActivity();
            if (next == null) {
                // Nothing to launch: another round only if a service start may have queued more
                // work.
                if (started) continue;
                return;
            }
            // An intent with no component names no class here (an implicit intent, for example),
            // so it is printed and skipped.
            if (next.getComponent() == null) {
                System.out.println("[host] intent for another app: " + next);
                continue;
            }
            try {
                // launch settles again itself, so the rounds nest.
                launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Closes the finished screens; the one that comes back gets, before it resumes, the results it asked for. */
    private void dropFinished() {
        List<Activity> finished = new ArrayList<>();
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) finished.add(stack.pop().pause().stop().destroy().get());
        // Nothing closed, or nothing left to return to.
        if (finished.isEmpty() || stack.isEmpty()) return;
        // The screen that comes back is restarted, gets its results, and resumes last, as on a
        // device, where onActivityResult comes before onResume.
        stack.peek().restart();
        for (Activity done : finished) {
            ResultTo to = resultTo.remove(done);
            // Skips a finished screen nobody waits for, or one whose caller has itself left the
            // stack.
            if (to == null || stack.stream().noneMatch(c -> c.get() == to.caller)) continue;
            ShadowActivity result = Shadows.shadowOf(done);
            // Hands over the result code and intent the finished screen set with setResult.
            Shadows.shadowOf(to.caller).internalCallDispatchActivityResult(null, to.requestCode, result.getResultCode(), result.getResultIntent());
        }
        stack.peek().resume();
    }

    /**
     * Hands each intent the app started a service with to that service's onStartCommand; PlayerManagerService is the
     * instance KSApplication bound. Tells whether there was one.
     */
    @SuppressWarnings("unchecked")
    private boolean startServices() {
        // The cast needs the test application to be KSApplication.
        KSApplication app = (KSApplication) RuntimeEnvironment.getApplication();
        boolean any = false;
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            any = true;
            String name = intent.getComponent().getClassName();
            if (name.equals(PlayerManagerService.class.getName())) {
                // PlayerManagerService intents go to the instance the application keeps in
                // playerService, not to a new one, so the bound service and the started one are
                // the same object.
                app.playerService.onStartCommand(intent, 0, ++startId);
                continue;
            }
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    // The first intent for a class creates the service; later intents reuse that
                    // controller.
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        return any;
    }

    /** The end of the process: the services this host started are destroyed. */
    public void stopServices() {
        // Destroys every service this host created and forgets them, so a later start builds new
        // ones.
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        services.clear();
    }

    /** Lets millis pass: the main thread's clock moves on with the time that really passes. */
    public void waitFor(long millis) {
        long start = System.currentTimeMillis();
        long idled = 0;
        do {
            try {
                // Sleeps 20 ms of real time, then moves the looper on by the real time that has
                // passed so far.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Capped so the total never goes past millis. For example, with millis 50 and 20 ms
            // steps, idled goes 20, 40, and then the last due is 10. The do-while sleeps and
            // settles once even when millis is 0.
            long due = Math.min(System.currentTimeMillis() - start, millis) - idled;
            ShadowLooper.idleMainLooper(due, java.util.concurrent.TimeUnit.MILLISECONDS);
            idled += due;
            // Settles after each step, so timers that fired can start screens or services.
            settle();
        } while (idled < millis);
    }

    /** Waits (up to timeout) until some visible view shows the text. */
    public boolean waitForText(String text, long timeoutMillis) {
        // Polls every 50 ms through waitFor, so time moves on between checks, and checks once more
        // after the deadline.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (find(text) != null) return true;
            waitFor(50);
        }
        return find(text) != null;
    }

    public void back() {
        // settle afterwards drops the screen if back finished it, and delivers its result.
        top().onBackPressed();
        settle();
    }

    public void click(String idOrText) {
        View view = find(idOrText);
        if (view == null) throw new IllegalArgumentException("nothing shows " + idOrText);
        // performClick returns false when the view has no click listener; the click then goes to
        // the nearest clickable ancestor, such as a list row whose label text matched.
        if (!view.performClick()) {
            View parent = view;
            while (parent.getParent() instanceof View && !parent.isClickable()) parent = (View) parent.getParent();
            parent.performClick();
        }
        settle();
    }

    /** The user's swipe that brings the item at the position of a list into view. */
    public void scroll(String id, int position) {
        View view = find(id);
        // scrollToPosition only asks for a scroll; the settle afterwards lets the layout bring the
        // row in.
        if (view instanceof RecyclerView) ((RecyclerView) view).scrollToPosition(position);
        else if (view instanceof AbsListView) ((AbsListView) view).setSelection(position);
        else throw new IllegalArgumentException("no list " + id);
        settle();
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("no text field " + id);
        ((EditText) view).setText(text);
        settle();
    }

    public View find(String idOrText) {
        // Dialogs come before the window, so a match in a dialog wins over the same text behind
        // it.
        for (View root : roots()) {
            View found = find(root, idOrText);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String idOrText) {
        // isShown needs every ancestor visible, so a hidden view and its whole subtree are
        // skipped.
        if (!view.isShown()) return null;
        // Match order per view: id name, then TextView text, then content description; the search
        // is depth-first, and the first hit in child order wins.
        if (idOrText.equals(idName(view))) return view;
        if (view instanceof TextView && idOrText.contentEquals(((TextView) view).getText())) return view;
        if (view.getContentDescription() != null && idOrText.contentEquals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The top activity's showing dialogs, the latest first, then its window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Iterated backwards, so the latest dialog comes first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // Only showing dialogs whose context unwraps to the current top activity count.
            if (dialog.isShowing() && dialog.getWindow() != null && activityOf(dialog.getContext()) == top()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Each visible view's id name and its text, indented by depth. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + (top() == null ? "no activity" : top().getClass().getSimpleName()) + "\n");
        for (View root : roots()) print(root, 0, out);
        return out.toString();
    }

    private void print(View view, int depth, StringBuilder out) {
        // isShown is not needed here: a view that is not VISIBLE returns before its children are
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // A view with neither an id nor text is not printed, but its children are, one level
        // deeper.
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ".repeat(depth)).append(id == null ? "-" : id);
            // Newlines in the text become spaces, so each view stays on one line.
            if (text != null && text.length() > 0) out.append(": ").append(text.toString().replace('\n', ' '));
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1, out);
        }
    }

    private static String idName(View view) {
        // Views with no id give null.
        if (view.getId() == View.NO_ID) return null;
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id that is not a resource, such as a generated one, which is then also reported as
            // null.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void shot(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, because createBitmap rejects a zero width or height, which a window
        // that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Duration seconds(long s) {
        return Duration.ofSeconds(s);
    }
}
