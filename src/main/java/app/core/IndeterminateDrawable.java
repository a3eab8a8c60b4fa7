/*
 * Draws a progress indicator from two collaborators: a DrawingDelegate that paints the track and
 * segments, and an AnimatorDriver whose segments list gives the positions to paint. The two static
 * factories pick the driver from the spec's indicatorType, and the circular one also attaches an
 * arrow icon. When the animator duration scale reads zero, draw paints that icon. Otherwise it
 * paints the track, then each active segment and the gap before it. setVisibleInternal starts or
 * cancels the driver's animator as visibility changes.
 */
package app.core;

import app.core.DrawingDelegate.Segment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;

/** This class draws the indeterminate indicator. */
public final class IndeterminateDrawable<S extends IndicatorSpec> extends IndicatorDrawable {
  public DrawingDelegate<S> delegate;
  public AnimatorDriver<ObjectAnimator> indicator;

  @Nullable public Drawable staticIcon;

  public IndeterminateDrawable(
      @NonNull Context context,
      @NonNull IndicatorSpec spec,
      @NonNull DrawingDelegate<S> delegate,
      @NonNull AnimatorDriver<ObjectAnimator> indeterminateIndicator) {
    super(context, spec);
    setDelegate(delegate);
    setIndicator(indeterminateIndicator);
  }

  @NonNull
  public static IndeterminateDrawable<CircularIndicatorSpec> createCircularIndicator(
      @NonNull Context context,
      @NonNull CircularIndicatorSpec circularIndicatorSpec,
      @NonNull CircularDrawingDelegate delegate) {
    AnimatorDriver<ObjectAnimator> indeterminateIndicator;
    // Circular uses the indeterminate driver only for type 1, while linear uses it for any nonzero
    // type, so type 2 gives a determinate circular driver but an indeterminate linear one.
    if (circularIndicatorSpec.indicatorType == 1) {
      indeterminateIndicator =
          new CircularIndeterminateAnimatorDriver(context, circularIndicatorSpec);
    } else {
      indeterminateIndicator = new CircularDeterminateAnimatorDriver(circularIndicatorSpec);
    }

    IndeterminateDrawable<CircularIndicatorSpec> indeterminateDrawable =
        new IndeterminateDrawable<>(
            context, circularIndicatorSpec, delegate, indeterminateIndicator);
    // Only circular indicators get a static icon here, so linear ones keep drawing segments even
    // when animations are disabled.
    indeterminateDrawable.setStaticIcon(
        ResourcesCompat.getDrawable(
            context.getResources(), R.drawable.ic_mtrl_arrow_circle, null));
    return indeterminateDrawable;
  }

  @NonNull
  public static IndeterminateDrawable<LinearIndicatorSpec> createLinearIndicator(
      @NonNull Context context,
      @NonNull LinearIndicatorSpec linearIndicatorSpec,
      @NonNull LinearDrawingDelegate delegate) {
    AnimatorDriver<ObjectAnimator> indeterminateIndicator;
    if (linearIndicatorSpec.indicatorType != 0) {
      indeterminateIndicator =
          new LinearIndeterminateAnimatorDelegate(context, linearIndicatorSpec);
    } else {
      indeterminateIndicator = new LinearDeterminateAnimatorDelegate(linearIndicatorSpec);
    }
    return new IndeterminateDrawable<>(context, linearIndicatorSpec, delegate, indeterminateIndicator);
  }

  public void setIndicator(@NonNull AnimatorDriver<ObjectAnimator> indicator) {
    this.indicator = indicator;
    // Hands this drawable to the driver; the constructor sets the delegate first, so it is in
    // place by the time the driver is registered.
    indicator.registerDrawable(this);
  }

  public void setDelegate(@NonNull DrawingDelegate<S> delegate) {
    this.delegate = delegate;
  }

  public void setStaticIcon(@Nullable Drawable drawable) {
    this.staticIcon = drawable;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    if (getBounds().isEmpty() || !isVisible()) {
      return;
    }

    if (!canvas.getClipBounds(clipBounds)) {
      // Escape if the area to be drawn does not intersect with canvas bounds.
      return;
    }

    // With animations off, the icon fills the bounds, tinted with the first spec color, in place
    // of all track and segment drawing.
    if (areAnimationsDisabled() && staticIcon != null) {
      staticIcon.setBounds(getBounds());
      staticIcon.setTint(spec.colors[0]);
      staticIcon.draw(canvas);
      return;
    }

    // Balances the restore at the end, so canvas state changed while drawing is reset for the
    // caller.
    canvas.save();
    delegate.fillIndicator(canvas, getBounds(), getStartFraction(), getEndFraction(), getStrokeWidth());

    // Get indeterminate animator values.
    int trackMode = spec.trackMode;
    int alpha = getAlpha();
    // True for every linear spec and for circular specs with showOnStart; only these draw a track
    // or gaps.
    boolean isAnimatingDeterminateStyle =
        spec instanceof LinearIndicatorSpec
            || (spec instanceof CircularIndicatorSpec
                && ((CircularIndicatorSpec) spec).showOnStart);
    // A full track from 0 to 1 is drawn only in trackMode 0 when the spec does not report an
    // indeterminate track; otherwise the track is pieced together around the segments.
    boolean isTrackDrawable = isAnimatingDeterminateStyle && trackMode == 0 && !spec.isIndeterminateTrack(false);

    // Draws the track.
    if (isTrackDrawable) {
      delegate.drawSegment(canvas, drawingRect, 0, 1f, spec.trackThickness, alpha, 0);
    } else if (isAnimatingDeterminateStyle) {
      // Draws left track based on the first segment.
      Segment firstSegment = indicator.segments.get(0);
      Segment lastSegment = indicator.segments.get(indicator.segments.size() - 1);
      if (delegate instanceof LinearDrawingDelegate) {
        // The linear track is drawn in two pieces, before the first segment and after the last.
        delegate.drawSegment(canvas, drawingRect, 0f, firstSegment.start, spec.trackThickness, alpha, trackMode);
        delegate.drawSegment(canvas, drawingRect, lastSegment.end, 1f, spec.trackThickness, alpha, trackMode);
      } else {
        // Rotate to the last segment and draw the track from its end to the first segment's start.
        canvas.save();
        canvas.rotate(lastSegment.rotation);
        // Ending at firstSegment.start + 1 carries the arc past a full turn, so the track wraps
        // from the last segment's end round to the first segment's start.
        delegate.drawSegment(
            canvas, drawingRect, lastSegment.end, firstSegment.start + 1f, spec.trackThickness, alpha, trackMode);
        canvas.restore();
      }
    }

    // Draw active segments.
    for (int i = 0; i < indicator.segments.size(); i++) {
      Segment segment = indicator.segments.get(i);
      // Colors are reassigned on every draw from getNextColor, in segment order.
      segment.color = getNextColor();
      delegate.drawActiveIndicator(canvas, drawingRect, segment, getAlpha());
      // Draw the gap of adjacent segments.
      if (i > 0 && !isTrackDrawable && isAnimatingDeterminateStyle) {
        Segment prevSegment = indicator.segments.get(i - 1);
        delegate.drawSegment(canvas, drawingRect, prevSegment.end, segment.start, spec.trackThickness, alpha, trackMode);
      }
    }

    canvas.restore();
  }

  @Override
  public int getIntrinsicHeight() {
    return delegate.getPreferredHeight();
  }

  @Override
  public int getIntrinsicWidth() {
    return delegate.getPreferredWidth();
  }

  @Override
  public boolean setVisibleInternal(boolean visible, boolean restart, boolean animate) {
    boolean changed = super.setVisibleInternal(visible, restart, animate);
    // While the static icon is in use, the icon's visibility result is returned and the animator
    // is left untouched.
    if (areAnimationsDisabled() && staticIcon != null) {
      return staticIcon.setVisible(visible, restart);
    }

    // Stops the driver's animator at once when isRunning reports false; it is restarted only for a
    // visible change that asks to animate.
    if (!isRunning()) {
      indicator.cancelAnimatorImmediately();
    }

    if (visible && (animate)) {
      indicator.startAnimator();
    }
    return changed;
  }

  @NonNull
  public AnimatorDriver<ObjectAnimator> getIndicator() {
    return indicator;
  }

  @NonNull
  public DrawingDelegate<S> getDelegate() {
    return delegate;
  }

  public final boolean areAnimationsDisabled() {
    // Disabled only when durationScale is present and reads exactly 0 through the content
    // resolver; a null durationScale counts as enabled.
    return durationScale != null && durationScale.getScale(appContext.getContentResolver()) == 0f;
  }
}
