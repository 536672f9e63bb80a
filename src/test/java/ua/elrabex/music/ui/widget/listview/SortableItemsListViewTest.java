/*
 * Checks that SortableItemsListView reorders its adapter's rows when a row is long-pressed and
 * dropped on another row. Rows builds 100-pixel-high text rows, so a touch at y = 50, 150 or 250
 * lands on row 0, 1 or 2. drag sends down, move and up events with the long-press hook called in
 * between. The SortingListener records each origin>end pair so the moves can be checked along with
 * the adapter's item order.
 */
package ua.elrabex.music.ui.widget.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MusicClub: a playlist's tracks are reordered by long-pressing a row and dropping it on another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortableItemsListViewTest {

    /**
     * Fills the adapter's item list directly and makes every row a TextView of fixed height 100,
     * which is what maps the touch y values to row positions.
     */
    static class Rows extends DismissibleItemsAdapter<String> {
        Rows(String... items) {
            mItems.addAll(Arrays.asList(items));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setText(getItem(position));
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return row;
        }
    }

    private final List<String> moves = new ArrayList<>();

    private void drag(SortableItemsListView list, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Called directly right after ACTION_DOWN instead of waiting for a real long-press
        // timeout, so dragging starts at once.
        list.onLongPressedItem();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
        // Runs the work posted to the main looper so the reorder is applied before the caller
        // inspects the items.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRowMovesToTheRowItIsDroppedOnUpOrDown() {
        // @Config sets a plain Application in place of the manifest's application class, so only
        // an empty Activity hosts the list here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SortableItemsListView list = new SortableItemsListView(activity);
        Rows rows = new Rows("a", "b", "c");
        list.setAdapter(rows);
        list.enableSorting(new SortableItemsListView.SortingListener() {
            @Override
            public void onSortingFinished() {
            }

            @Override
            public void onPositionChanged(int originPos, int endPos) {
                moves.add(originPos + ">" + endPos);
            }
        });
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        // From y 250 (row 2) to y 50 (row 0): "c" moves to the front, giving c, a, b and the move
        // "2>0".
        drag(list, 250, 50);
        assertEquals(Arrays.asList("c", "a", "b"), rows.mItems);
        // From y 50 (row 0) to y 150 (row 1): "c" moves down one, giving a, c, b and the move
        // "0>1".
        drag(list, 50, 150);
        assertEquals(Arrays.asList("a", "c", "b"), rows.mItems);
        assertEquals(Arrays.asList("2>0", "0>1"), moves);
    }
}
