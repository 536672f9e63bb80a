package ua.elrabex.music.ui.widget;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a short text for a view on long press.
 */
public class ToolTip {

    private ToolTip() {
    }

    public static void setup(View view, final String text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
