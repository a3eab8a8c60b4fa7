package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import app.ChapterContent;

import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;

/**
 * Lays a chapter's text out in lines at the reader's text size and draws a page of them: the text,
 * the selected verses' background, the verses' note marks and note text.
 */
public class PageRenderer {
    public final Context context;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LineList layout;

    public PageRenderer(Context context) {
        this.context = context;
        paint.setTextSize(DimenUtils.getTextSizePx(context));
        paint.setColor(ThemeColors.textColor);
        markPaint.setColor(0x33FFB300);
    }

    public void reset() {
        layout = null;
        paint.setTextSize(DimenUtils.getTextSizePx(context));
    }

    /** The content of the chapter or article under key, its script told by the key. */
    public ChapterContent loadContent(String key) {
        return new ChapterContent(paint, key, DimenUtils.getContentWidth(context));
    }

    /** The chapter's lines, under its title when one is given. */
    public LineList buildLayout(ChapterContent content, float width, String title, Object primaryStyle, Object secondaryStyle) {
        if (title != null) {
            content.setTrailing(title + "\n", 0);
        }
        layout = content.buildLayout(width, -1, 0);
        layout.computeLinePositions(layout.getMeasurer().getScale());
        return layout;
    }

    public static String formatTitle(String chapterName) {
        return chapterName == null ? "" : chapterName.trim();
    }

    /** Link and footnote runs take the link colour. */
    public void applyLinks(LineList lines) {
        for (TextLine line : lines) {
            for (TextChunk chunk : line) {
                if (chunk.getText().getSpans(0, chunk.length(), WDLinkSpan.class).length > 0) {
                    TextPaint linkPaint = new TextPaint(chunk.getPaint());
                    linkPaint.setColor(ThemeColors.accentColor);
                    chunk.applyPaint(linkPaint);
                }
            }
        }
    }

    /** The first line of the first selected verse, or -1 when none is selected. */
    public int getSelectionLine(Chapter chapter) {
        VerseItem first = chapter.selectedVerseAt(0);
        return first == null || first.getStart() == null ? -1 : first.getStart().line;
    }

    public void drawSelection(Canvas canvas, Chapter chapter, int type, float top) {
        for (int number : chapter.selected) {
            for (VerseItem verse : chapter.getVerseItems()) {
                if (verse == null || verse.getVerseNumber() != number || verse.getStart() == null) continue;
                float y0 = layout.getLineStart(verse.getStart().line) - top;
                float y1 = layout.getLineEnd(verse.getEnd().line) - top;
                canvas.drawRect(0, y0, canvas.getWidth(), y1, markPaint);
            }
        }
    }

    /** A verse's note mark: a dot before its first line. */
    public void drawNote(Canvas canvas, VerseItem item, float baseline, float lineTop, float density) {
        float r = 3 * density;
        canvas.drawCircle(r, (lineTop + baseline) / 2, r, markPaint);
    }

    public void drawText(Canvas canvas, Chapter chapter, int begin, int end, int colorMode) {
        float top = layout.getLineEnd(begin - 1);
        for (int i = begin; i < end && i < layout.size(); i++) {
            TextLine line = layout.get(i);
            canvas.save();
            canvas.translate(0, layout.getLineStart(i) - top);
            for (TextChunk chunk : line) {
                chunk.draw(canvas, line);
            }
            canvas.restore();
        }
    }

    /** The active verses (those with a note) get a light background. */
    public void drawBackground(Canvas canvas, Chapter chapter, int begin, int end) {
        float top = layout.getLineEnd(begin - 1);
        for (VerseItem verse : chapter.getNoteItems()) {
            if (verse.getStart() == null || verse.getEnd().line < begin || verse.getStart().line >= end) continue;
            float y0 = layout.getLineStart(Math.max(begin, verse.getStart().line)) - top;
            float y1 = layout.getLineEnd(Math.min(end - 1, verse.getEnd().line)) - top;
            canvas.drawRect(0, y0, canvas.getWidth(), y1, markPaint);
        }
    }

    /** The note's text under the verse's last line on the page. */
    public void drawNoteText(Canvas canvas, VerseItem item, int begin, int end) {
        if (item.subtitle == null) return;
        int line = Math.min(end - 1, item.getEnd().line);
        canvas.drawText(item.subtitle, 0, layout.getLineEnd(line) - layout.getLineEnd(begin - 1), paint);
    }

    public float getVerseNumberX() {
        return DimenUtils.getMarginPx(context, true);
    }

    public float getVerseNumberWidth() {
        return paint.measureText("000");
    }
}
