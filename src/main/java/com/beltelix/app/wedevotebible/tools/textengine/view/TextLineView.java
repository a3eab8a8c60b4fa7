/*
 * Renders one laid-out text line by drawing each of its word layouts, and exposes that line to
 * accessibility services. A line arrives through setText or bind, which store it with an optional
 * link accessibility object and then refresh the accessibility helper. Hover events are offered to
 * that helper first and reach the normal view handling only when it does not consume them.
 */
package com.beltelix.app.wedevotebible.tools.textengine.view;

import app.InsetsHelper;
import app.LinkAccessibility;
import app.core.TextLine2;
import app.core.TextLineAccessibility;
import app.core.WordLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TextLineView extends View {
    public TextLine2 line;
    public final TextLineAccessibility accessibilityHelper;
    public LinkAccessibility linkAccessibility;

    public TextLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accessibilityHelper = new TextLineAccessibility(this);
        InsetsHelper.setAccessibilityDelegate(this, accessibilityHelper);
        setFocusable(false);
    }

    public void setText(TextLine2 line) {
        bind(line, null);
    }

    /**
     * The line and links are stored before refresh so the helper reads the new content; setText
     * passes null for the links.
     */
    public void bind(TextLine2 line, LinkAccessibility linkAccessibility) {
        this.line = line;
        this.linkAccessibility = linkAccessibility;
        accessibilityHelper.refresh();
    }

    public TextLine2 getLine() {
        return line;
    }

    public LinkAccessibility getLinkAccessibility() {
        return linkAccessibility;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Words are drawn only when the line reports no image, each shifted horizontally by the
        // line's background offset.
        if (line.hasNoImage()) {
            float offsetX = line.getBackgroundOffset();
            for (WordLayout wordLayout : line) {
                wordLayout.draw(canvas, offsetX);
            }
        }
    }
}
