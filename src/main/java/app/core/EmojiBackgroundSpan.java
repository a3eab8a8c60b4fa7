/*
 * Draws an emoji replacement span in three layers. First it resolves the paint for the span's
 * range, merging in the draw state of other character styles there. Then it fills the background
 * when that paint has a non-transparent bgColor, and may overlay the whole span with a lazily
 * built shared paint. Last, it hands the glyph drawing to the rasterizer from EmojiSpanBase. The
 * width of each rectangle comes from getWidth on the base class.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;

public final class EmojiBackgroundSpan extends EmojiSpanBase {
  public EmojiBackgroundSpan(EmojiRasterizer rasterizer) {
    super(rasterizer);
  }

  /**
   * Static and created on the first getSharedPaint call, so every instance shares one paint. Its
   * color is read only once, at creation.
   */
  public static Paint sharedPaint;
  /**
   * Scratch paint for this instance. It is overwritten on every getPaintForSpans call, so a
   * returned workPaint holds only until the next call.
   */
  public TextPaint workPaint;

  public static Paint getSharedPaint() {
    if (sharedPaint == null) {
      sharedPaint = new TextPaint();
      sharedPaint.setColor(androidx.emoji2.text.c.c().e());
      sharedPaint.setStyle(Paint.Style.FILL);
    }
    return sharedPaint;
  }

  /**
   * Returns the given paint unchanged (or null if it is not a TextPaint) when the text has no
   * spans or only this one. Otherwise it copies the paint into workPaint and applies each
   * non-metric style. For example, this span plus a background-color style on the same range
   * yields workPaint with that bgColor set.
   */
  public final TextPaint getPaintForSpans(
      CharSequence text, int start, int end, Paint paint) {
    if (!(text instanceof Spanned)) {
      return paint instanceof TextPaint ? (TextPaint) paint : null;
    }
    CharacterStyle[] spans = ((Spanned) text).getSpans(start, end, CharacterStyle.class);
    if (spans.length == 0 || (spans.length == 1 && spans[0] == this)) {
      return paint instanceof TextPaint ? (TextPaint) paint : null;
    }

    if (workPaint == null) {
      workPaint = new TextPaint();
    }
    workPaint.set(paint);
    for (int i = 0; i < spans.length; i++) {
      CharacterStyle span = spans[i];
      // Styles that change metrics are skipped, so only the draw-state changes from the other
      // styles reach workPaint.
      if (span instanceof MetricAffectingSpan) {
        continue;
      }
      span.updateDrawState(workPaint);
    }
    return workPaint;
  }

  /**
   * Temporarily switches the paint to its own bgColor with FILL and draws the rectangle. It then
   * restores the style and color, because the same paint object is passed on to the rasterizer for
   * the glyph.
   */
  public void drawBackground(
      Canvas canvas, TextPaint paint, float x, float right, float top, float bottom) {
    int previousColor = paint.getColor();
    Paint.Style previousStyle = paint.getStyle();
    int bgColor = paint.bgColor;
    paint.setColor(bgColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x, top, right, bottom, paint);
    paint.setStyle(previousStyle);
    paint.setColor(previousColor);
  }

  @Override
  public void draw(
      Canvas canvas,
      @SuppressLint("UnknownNullness") CharSequence text,
      int start,
      int end,
      float x,
      int top,
      int y,
      int bottom,
      Paint paint) {

    TextPaint textPaint = getPaintForSpans(text, start, end, paint);
    // The background is drawn only when a TextPaint was obtained and its bgColor is not
    // Color.TRANSPARENT.
    if (textPaint != null && textPaint.bgColor != Color.TRANSPARENT) {
      drawBackground(canvas, textPaint, x, x + getWidth(), top, bottom);
    }

    // When enabled, cover the whole span with the shared indicator paint.
    if (androidx.emoji2.text.c.c().l()) {
      canvas.drawRect(x, top, x + getWidth(), bottom, getSharedPaint());
    }
    // Falls back to the raw paint when getPaintForSpans returned null.
    getRasterizer().draw(canvas, x, y, textPaint != null ? textPaint : paint);
  }
}
