/*
 * Builds a vertical list of text rows in code, one per entry of ITEM_TITLES. Tapping a row starts
 * the activity at the same index of ITEM_ACTIVITIES.
 */
package ua.elrabex.music.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.HelpActivity;
import ua.elrabex.music.ui.about.feedback.FeedbackActivity;
import ua.elrabex.music.ui.about.qa.QaActivity;

/**
 * The Help tab: opens the tips, the questions and answers, and the feedback form.
 */
public class HelpFragment extends Fragment {

    /**
     * The loop runs over ITEM_TITLES.length, so ITEM_ACTIVITIES needs at least as many entries,
     * kept in the same order.
     */
    private static final int[] ITEM_TITLES = new int[] {
            R.string.title_useful_tips, R.string.title_qa, R.string.title_feedback
    };

    private static final Class<?>[] ITEM_ACTIVITIES = new Class<?>[] {
            HelpActivity.class, QaActivity.class, FeedbackActivity.class
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The padding is a third of the system app icon size on every side, so a 48 px icon gives
        // 16 px.
        int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 3;
        for (int i = 0; i < ITEM_TITLES.length; i++) {
            // Copied into a final local so the click listener captures this row's activity class.
            final Class<?> activity = ITEM_ACTIVITIES[i];
            TextView item = new TextView(getActivity());
            item.setText(ITEM_TITLES[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HelpActivity without its show_action_bar_key extra keeps its action bar and
                    // a normal back.
                    startActivity(new Intent(getActivity(), activity));
                }
            });
            rootView.addView(item);
        }
        return rootView;
    }
}
