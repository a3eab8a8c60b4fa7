package com.syvinor.shake.internal.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One round color cell of PaletteView. A selected swatch draws its circle larger with a ring
 * around it; reset leaves it unselected and transparent, ready for the appear animation.
 */
class ColorSwatchView extends View {

    private static final float NORMAL_SCALE = 0.6f;
    private static final float SELECTED_SCALE = 0.8f;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = NORMAL_SCALE;
    private boolean selected;

    ColorSwatchView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(DimensionUtils.dpToPx(context, 2f));
    }

    void setColor(int color) {
        fill.setColor(color);
        ring.setColor(color);
        invalidate();
    }

    void select() {
        selected = true;
        setScale(SELECTED_SCALE);
    }

    void deselect() {
        selected = false;
        setScale(NORMAL_SCALE);
    }

    void reset() {
        deselect();
        setAlpha(0f);
    }

    Animator createSelectAnimator() {
        selected = true;
        return createScaleAnimator(SELECTED_SCALE);
    }

    Animator createDeselectAnimator() {
        selected = false;
        return createScaleAnimator(NORMAL_SCALE);
    }

    Animator createAppearAnimator() {
        return ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    }

    private Animator createScaleAnimator(float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(scale, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScale((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, outer * scale * NORMAL_SCALE / SELECTED_SCALE, fill);
        if (selected) {
            canvas.drawCircle(cx, cy, outer * scale - ring.getStrokeWidth(), ring);
        }
    }
}
