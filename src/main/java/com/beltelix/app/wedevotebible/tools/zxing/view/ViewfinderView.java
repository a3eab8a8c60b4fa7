/*
 * Draws the scanning overlay: dims everything outside the camera framing rectangle, strokes four
 * L-shaped corners, centres a hint line below the frame, and animates a laser line that bounces
 * between the frame's top and bottom. onDraw reads the framing rect from CameraManager on each
 * pass, draws nothing while it is null, and schedules its own redraw of the frame area every 16
 * ms, so the animation keeps itself going. scannerLineY and scanDirection hold the animation
 * state; lastTop and lastBottom detect a moved frame and restart the line at the top.
 */
package com.beltelix.app.wedevotebible.tools.zxing.view;

import app.core.CameraManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 绘制二维码扫描框和扫描线
 */
public final class ViewfinderView extends View {

    private static final int CORNER_COLOR = 0xFFFFFFFF;
    /**
     * Serves as both the redraw delay and the time step in moveLaser's speed formula.
     */
    private static final int FRAME_INTERVAL_MS = 16;
    /**
     * This value and STROKE_WIDTH_DP are converted to pixels with the screen density; at density
     * 3, 2.5 dp becomes round(7.5) = 8 px.
     */
    private static final float LASER_HEIGHT_DP = 2.5f;
    private static final float STROKE_WIDTH_DP = 2.5f;

    public final int maskColor;
    public final int laserColor;
    public final int cornerColor;
    public final int textColor;
    public final int cornerStrokeWidth;
    public final int laserHeight;
    public final String hintText;
    /**
     * Paint.setTextSize takes pixels, so this size is not scaled by density.
     */
    public final float textSize;
    public final Paint paint;
    public final Path path;

    /**
     * Canvas y of the laser's top edge.
     */
    public float scannerLineY = 0f;
    public int scanDirection = 1;
    /**
     * Both start at 0, so the first real frame, unless it has top and bottom at 0, triggers
     * updateFrame's reset.
     */
    public int lastTop = 0;
    public int lastBottom = 0;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        laserColor = 0xFFFF0000;
        cornerColor = CORNER_COLOR;
        maskColor = 0x60000000;
        textColor = 0x90FFFFFF;
        hintText="";
        textSize = 36.0f;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        cornerStrokeWidth = scaleToPx(dm.density, STROKE_WIDTH_DP);
        laserHeight = scaleToPx(dm.density, LASER_HEIGHT_DP);

        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
    }

    /**
     * One corner arm is the frame width divided by 4.8, rounded, and never shorter than the stroke
     * width; a 600 px wide frame gets round(125.0) = 125 px arms.
     */
    public final int getCornerLength(Rect frame) {
        return Math.max(cornerStrokeWidth, Math.round(frame.width() / 4.8f));
    }

    /**
     * Rounds dp times density to pixels, but never below 1, so a very small result still draws one
     * pixel; at density 0.75, 2.5 dp gives round(1.875) = 2.
     */
    public final int scaleToPx(float density, float dp) {
        return Math.max(1, Math.round(dp * density));
    }

    public final void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(cornerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cornerStrokeWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);

        // A stroke is centred on its path, so shifting the path inward by half the stroke width
        // keeps the whole stroke inside the frame.
        float inset = cornerStrokeWidth / 2f;
        float left = frame.left + inset;
        float top = frame.top + inset;
        float right = frame.right - inset;
        float bottom = frame.bottom - inset;
        int cornerLength = getCornerLength(frame);

        // The Path is reused on every draw, so it is cleared first. Each moveTo starts a separate
        // corner, so one drawPath draws all four.
        path.reset();
        path.moveTo(left, top + cornerLength);
        path.lineTo(left, top);
        path.lineTo(left + cornerLength, top);

        path.moveTo(right - cornerLength, top);
        path.lineTo(right, top);
        path.lineTo(right, top + cornerLength);

        path.moveTo(left + cornerLength, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, bottom - cornerLength);

        path.moveTo(right, bottom - cornerLength);
        path.lineTo(right, bottom);
        path.lineTo(right - cornerLength, bottom);

        canvas.drawPath(path, paint);
        // The Paint is shared, so FILL is restored here; otherwise the rectangles in drawMask and
        // drawLaser on the next pass would be drawn as outlines.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Covers the area above, left of, right of and below the frame. The +1 offsets leave the
     * frame's right column and bottom row unmasked.
     */
    public final void drawMask(Canvas canvas, Rect frame, int width, int height) {
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * The laser spans the space between the left and right corner strokes. Its position is
     * advanced after drawing, so each frame shows the line one step further on.
     */
    public final void drawLaser(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);
        canvas.drawRect(frame.left + cornerStrokeWidth, scannerLineY, frame.right - cornerStrokeWidth, scannerLineY + laserHeight, paint);
        moveLaser(frame);
    }

    public final void drawHint(Canvas canvas, Rect frame) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits 1.5 corner lengths below the frame, centred horizontally.
        canvas.drawText(hintText, frame.left + (frame.width() / 2), frame.bottom + (getCornerLength(frame) * 1.5f), paint);
    }

    /**
     * Restarts the line at the top, moving down, only when the frame's top or bottom changes; a
     * horizontal change keeps the animation as it is.
     */
    public final void updateFrame(Rect frame) {
        if (lastTop == frame.top && lastBottom == frame.bottom) {
            return;
        }
        lastTop = frame.top;
        lastBottom = frame.bottom;
        scannerLineY = frame.top + cornerStrokeWidth;
        scanDirection = 1;
    }

    /**
     * 每帧移动扫描线，约一秒走完扫描框，到边界后反向
     */
    public final void moveLaser(Rect frame) {
        float minY = frame.top + cornerStrokeWidth;
        float maxY = frame.bottom - cornerStrokeWidth - laserHeight;
        // When the frame is too short to hold the laser between the corner strokes, the line stays
        // pinned at the top.
        if (maxY <= minY) {
            scannerLineY = minY;
            return;
        }

        float travelSpeed = Math.max(1f, ((maxY - minY) * FRAME_INTERVAL_MS) / 1000f);
        scannerLineY = scannerLineY + (travelSpeed * scanDirection);

        if (scannerLineY >= maxY) {
            scannerLineY = maxY;
            scanDirection = -1;
        } else if (scannerLineY <= minY) {
            scannerLineY = minY;
            scanDirection = 1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.getInstance().getFramingRect();
        if (frame == null) {
            return;
        }

        updateFrame(frame);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        drawMask(canvas, frame, width, height);
        drawCorners(canvas, frame);
        drawHint(canvas, frame);
        drawLaser(canvas, frame);

        // Only the frame rectangle is invalidated; the mask and hint outside it are not redrawn by
        // this call.
        postInvalidateDelayed(FRAME_INTERVAL_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
