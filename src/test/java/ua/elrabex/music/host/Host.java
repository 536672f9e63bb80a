package ua.elrabex.music.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part, as a device does it under Robolectric: starts activities the app asks for, sends clicks, text
 * and back presses, lets time pass and tells what the screen shows. Used by the start command and the tests.
 */
public class Host {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public <A extends Activity> A launch(Class<A> activityClass) {
        return launch(activityClass, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activityClass));
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        }
        if (!stack.isEmpty() && (stack.peek().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            stack.pop().pause().stop().destroy();
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup().visible();
        stack.push(controller);
        settle();
        return (A) top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs what is due on the main thread and starts the activities the app asked for, as the system would. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            dropFinished();
            Activity top = top();
            Intent next = top == null ? null : Shadows.shadowOf(top.getApplication()).getNextStartedActivity();
            if (next == null) next = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
            if (next == null) return;
            if (next.getComponent() == null) {
                System.out.println("[host] intent for another app: " + next);
                continue;
            }
            try {
                launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void dropFinished() {
        boolean dropped = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            dropped = true;
        }
        if (dropped && !stack.isEmpty()) stack.peek().restart().resume();
    }

    /** What the system does when a screen started for a result closes: hands its result to the one below. */
    public void deliverResult(Activity finished) {
        org.robolectric.shadows.ShadowActivity caller = Shadows.shadowOf(top());
        caller.receiveResult(caller.getNextStartedActivityForResult().intent,
                Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        settle();
    }

    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(Math.min(millis, 100), java.util.concurrent.TimeUnit.MILLISECONDS);
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits (up to timeout) until some visible view shows the text. */
    public boolean waitForText(String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (find(text) != null) return true;
            waitFor(50);
        }
        return find(text) != null;
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    public void click(String idOrText) {
        View view = find(idOrText);
        if (view == null) throw new IllegalArgumentException("nothing shows " + idOrText);
        if (!view.performClick()) {
            View parent = view;
            while (parent.getParent() instanceof View && !parent.isClickable()) parent = (View) parent.getParent();
            parent.performClick();
        }
        settle();
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("no text field " + id);
        ((EditText) view).setText(text);
        settle();
    }

    public View find(String idOrText) {
        for (View root : roots()) {
            View found = find(root, idOrText);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String idOrText) {
        if (!view.isShown()) return null;
        if (idOrText.equals(idName(view))) return view;
        if (view instanceof TextView && idOrText.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** Each visible view's id name and its text, indented by depth. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + (top() == null ? "no activity" : top().getClass().getSimpleName()) + "\n");
        for (View root : roots()) print(root, 0, out);
        return out.toString();
    }

    private void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ".repeat(depth)).append(id == null ? "-" : id);
            if (text != null && text.length() > 0) out.append(": ").append(text.toString().replace('\n', ' '));
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1, out);
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void shot(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Duration seconds(long s) {
        return Duration.ofSeconds(s);
    }
}
