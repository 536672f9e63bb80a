/*
 * Text span that sets its typeface on the paint both when the text is measured and when it is
 * drawn, so layout widths match the glyphs drawn.
 */
package ua.elrabex.music.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text in the given typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    /**
     * Shared by both callbacks: setting the typeface in only one of them would measure with one
     * font and draw with another.
     */
    private void apply(Paint paint) {
        paint.setTypeface(mTypeface);
    }
}
