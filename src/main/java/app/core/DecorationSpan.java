package app.core;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** A span that decorates a title run; the line layout keeps such runs whole. */
public interface DecorationSpan {
    /** Marks [start, end) (a verse number) as a decorated run drawn in the typeface and colour. */
    static void apply(Spannable text, int start, int end, Typeface typeface, int color, int flags) {
        text.setSpan(new Run(typeface, color), start, end, flags);
    }

    /** A decorated run's typeface and colour. */
    class Run extends MetricAffectingSpan implements DecorationSpan {
        public final Typeface typeface;
        public final int color;

        public Run(Typeface typeface, int color) {
            this.typeface = typeface;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            updateMeasureState(paint);
            paint.setColor(color);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
