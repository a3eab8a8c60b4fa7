/*
 * Fills the view with a translucent mask that has a circular hole, drawn as two closed paths that
 * meet along the circle's horizontal diameter. The public fields color, centerX, centerY and
 * radius are read on each draw, so a change appears on the next redraw.
 */
package com.beltelix.app.wedevotebible.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView {

  public final Paint paint = new Paint();

  /**
   * Packed ARGB color int given to the paint on every draw.
   */
  public int color = 0x8C000000;
  public float centerX = 0;
  public float centerY = 0;
  public float radius = 120;

  public MaskImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Covers the view with the mask color, leaving a circular hole around (centerX, centerY).
  @Override
  public void onDraw(Canvas canvas) {

    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);

    float savedRadius = radius;
    // Splits the diameter into 400 steps so i from -200 to 200 gives x from -radius to radius,
    // e.g. radius 120 gives step 0.6.
    float step = savedRadius / 200;

    paint.setColor(color);

    Path pathTop = new Path();
    Path pathBottom = new Path();

    // Top region runs down the left edge to the center row, across to the circle's left point,
    // then along the upper arc.
    pathTop.moveTo(0, 0);
    pathTop.lineTo(0, centerY);
    pathTop.lineTo(centerX - savedRadius, centerY);
    for (int i = -200; i <= 200; i++) {
      float x = i * step;
      // At i = ±200, x*x can slightly exceed radius*radius by float rounding, so the difference
      // is clamped to zero at the edge points.
      float y = (float) Math.sqrt(Math.max(0f, savedRadius * savedRadius - x * x));
      pathTop.lineTo(x + centerX, centerY - y);
    }
    pathTop.lineTo(getWidth(), centerY);
    pathTop.lineTo(getWidth(), 0);
    pathTop.lineTo(0, 0);
    pathTop.close();
    canvas.drawPath(pathTop, paint);

    // Mirrors the top region with centerY + y and closes along the bottom edge.
    pathBottom.moveTo(0, getHeight());
    pathBottom.lineTo(0, centerY);
    pathBottom.lineTo(centerX - savedRadius, centerY);
    for (int i = -200; i <= 200; i++) {
      float x = i * step;
      float y = (float) Math.sqrt(Math.max(0f, savedRadius * savedRadius - x * x));
      pathBottom.lineTo(x + centerX, centerY + y);
    }
    pathBottom.lineTo(getWidth(), centerY);
    pathBottom.lineTo(getWidth(), getHeight());
    pathBottom.lineTo(0, getHeight());
    pathBottom.close();
    canvas.drawPath(pathBottom, paint);
  }
}
