/*
 * Draws one text line chunk by chunk and then its decorations, and exposes the line's links to
 * accessibility services through a hover helper installed as the view's delegate. bindLine stores
 * the line and link index, rebuilds the helper's virtual tree and requests a redraw. onDraw
 * iterates the line with no null check, so a line must be bound before the view first draws.
 */
package com.beltelix.app.wedevotebible.bible.wdtext.view;

import app.core.LineDecorations;
import app.core.TextLine;
import app.core.ChapterLinkIndex;
import app.core.LineLinkAccessHelper;
import app.core.TextChunk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public class LineView extends View {

    public final LineLinkAccessHelper hoverHelper;
    public TextLine line;
    public ChapterLinkIndex verseLinkIds;

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        hoverHelper = new LineLinkAccessHelper(this);
        // Registered as the delegate so that accessibility queries about this view are answered
        // from the helper's virtual link nodes.
        ViewCompat.setAccessibilityDelegate(this, hoverHelper);

        setFocusable(false);
    }

    public void bindLine(TextLine line, ChapterLinkIndex verseLinkIds) {
        this.line = line;
        this.verseLinkIds = verseLinkIds;
        // The helper's virtual views are the line's links, so they are rebuilt whenever the line or
        // its link index changes.
        hoverHelper.invalidateRoot();
        invalidate();
    }

    public void setText(TextLine line) {
        bindLine(line, null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 允许内容绘制到最多两层父容器的边界之外
        ViewParent parent = getParent();
        // The loop stops at the first parent that is not a ViewGroup, such as the window root, so
        // a shallow hierarchy gets fewer than two changes.
        for (int i = 0; i < 2 && parent instanceof ViewGroup; i++) {
            ((ViewGroup) parent).setClipChildren(false);
            parent = parent.getParent();
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The helper sees each hover event first; normal View handling runs only when the helper
        // returns false.
        return hoverHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (TextChunk chunk : line){
            chunk.draw(canvas, line);
        }

        // Decorations are drawn after every chunk, so they paint over the text.
        LineDecorations.draw(canvas, line);
    }

    public TextLine getLine() {
        return line;
    }

    public ChapterLinkIndex getVerseLinkIds() {
        return verseLinkIds;
    }
}
