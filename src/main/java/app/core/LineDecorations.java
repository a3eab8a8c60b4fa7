package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;

/** What a line shows over its text: each footnote mark as a small rounded box with the note's marker. */
public class LineDecorations {
    public static void draw(Canvas canvas, TextLine line) {
        for (TextChunk chunk : line) {
            BibleFootnoteSpan[] notes = chunk.getText().getSpans(0, chunk.length(), BibleFootnoteSpan.class);
            if (notes.length == 0) continue;
            float textSize = chunk.getPaint().getTextSize();
            float size = textSize * 0.8f;
            float x = line.getChunkX(chunk);
            float bottom = chunk.getBaseWidth() - BibleFootnoteSpan.markerOffsetOf(textSize);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ThemeColors.accentColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(x, bottom - size, x + size, bottom), size / 4, size / 4, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(size * 0.7f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(notes[0].getMarker(), x + size / 2, bottom - size * 0.25f, paint);
        }
    }
}
