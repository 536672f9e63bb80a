package ua.elrabex.music.presentation.ui.global.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ua.elrabex.music.R;

/**
 * The mini player: a progress line over a row with the track title and artist, a play/pause
 * toggle and a menu button, each button with its word (content description). A tap on the row opens the full player. Its children are built in
 * code; the screens place it with the id player_view and show or hide it as the queue fills or
 * empties.
 */
public class PlayerView extends LinearLayout {

    /**
     * Receives the taps on the mini player.
     */
    public interface OnMiniPLayerActionListener {
        void onToggleClicked();

        void onPlayerClicked();

        void onMenuClicked();
    }

    private final ProgressBar progress;
    private final TextView title;
    private final TextView subtitle;
    private final ImageButton toggle;
    private final ImageButton menu;

    private boolean playing = false;
    private OnMiniPLayerActionListener actionListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        toggle = new ImageButton(context);
        toggle.setBackgroundColor(Color.TRANSPARENT);
        row.addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(texts, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(title);

        subtitle = new TextView(context);
        subtitle.setTextColor(Color.LTGRAY);
        subtitle.setSingleLine(true);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(subtitle);

        menu = new ImageButton(context);
        menu.setBackgroundColor(Color.TRANSPARENT);
        menu.setImageResource(android.R.drawable.ic_menu_more);
        menu.setContentDescription(context.getString(R.string.mini_player_menu));
        row.addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        setPlaying(false);

        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onToggleClicked();
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onMenuClicked();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onPlayerClicked();
            }
        });
    }

    public void setActionListener(OnMiniPLayerActionListener listener) {
        actionListener = listener;
    }

    /**
     * progress is the played part of the track in percent, 0 to 100.
     */
    public void updateProgress(int progress) {
        this.progress.setProgress(progress);
    }

    public void setTitle(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }

    /**
     * The toggle shows pause while playing and play otherwise.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        toggle.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        toggle.setContentDescription(getContext().getString(playing ? R.string.mini_player_pause : R.string.mini_player_play));
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * animated: whether the change may be animated; the view appears at once either way.
     */
    public void showView(boolean animated) {
        setVisibility(VISIBLE);
    }

    public void hideView(boolean animated) {
        setVisibility(GONE);
    }
}
