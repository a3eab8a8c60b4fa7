/*
 * Drives an indeterminate linear progress indicator. One looping animator sweeps a fraction from 0
 * to 1, and each frame maps it to a play time within an 1800 ms cycle. From that time it sets each
 * segment's head and tail from its timing window and interpolator, then redraws the drawable. Each
 * repeat advances the color index and flags a color swap, which the next frame applies.
 * finishAfterCurrentCycle cancels the loop and runs a one-shot end animator over the rest of the
 * cycle, then calls the completion callback; it does nothing until startAnimator or
 * refreshSpecValues has created the animators.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import com.google.android.material.R;

public final class LinearIndeterminateAnimatorDelegate extends IndeterminateAnimatorDelegate<ObjectAnimator> {
  // Indeterminate mode animation offset time (ms).
  public static final int[] LINE_START_OFFSETS = {533, 567, 850, 750};
  /**
   * Entries are read at 2*i for a segment's head and 2*i+1 for its tail, so these four entries
   * cover two segments. A third segment would index past the end of both arrays.
   */
  public static final int[] LINE_END_OFFSETS = {1267, 1000, 333, 0};

  public static final Property<LinearIndeterminateAnimatorDelegate, Float> ANIMATION_FRACTION =
      new Property<LinearIndeterminateAnimatorDelegate, Float>(Float.class, "animationFraction") {
        @Override
        public Float get(LinearIndeterminateAnimatorDelegate delegate) {
          return delegate.getFraction();
        }

        @Override
        public void set(LinearIndeterminateAnimatorDelegate delegate, Float value) {
          delegate.setAnimationFraction(value);
        }
      };

  public final IndicatorSpec spec;
  /**
   * Four interpolators, in the same head and tail order as the offset arrays.
   */
  public final Interpolator[] interpolators;

  public ObjectAnimator indeterminateAnimator;
  public ObjectAnimator endAnimator;
  // Index of indicator color for new drawing cycle.
  public int lineIndex = 0;
  /**
   * Set when the looping animator repeats and cleared by applyIndicatorColors on the next frame,
   * so colors change only at a cycle boundary.
   */
  public boolean shouldRestart;
  /**
   * Last fraction set by either animator; the end animator starts from it.
   */
  public float fraction;
  public AnimationCompleteCallback endCallback = null;

  public LinearIndeterminateAnimatorDelegate(Context context, LinearIndicatorSpec spec) {
    super(2);
    this.spec = spec;

    interpolators =
        new Interpolator[] {
          InterpolatorLoader.load(
              context,
              R.anim.linear_indeterminate_line1_head_interpolator),
          InterpolatorLoader.load(
              context,
              R.anim.linear_indeterminate_line1_tail_interpolator),
          InterpolatorLoader.load(
              context,
              R.anim.linear_indeterminate_line2_head_interpolator),
          InterpolatorLoader.load(
              context,
              R.anim.linear_indeterminate_line2_tail_interpolator),
        };
  }

  @Override
  public void refreshSpecValues() {
    updateDurations();
    resetColors();
  }

  @Override
  public void startAnimator() {
    createAnimators();
    resetColors();
    indeterminateAnimator.start();
  }

  @Override
  public void cancelAnimator() {
    if (indeterminateAnimator != null) {
      indeterminateAnimator.cancel();
    }
  }

  @Override
  public void setCompleteCallback(AnimationCompleteCallback callback) {
    endCallback = callback;
  }

  @Override
  public void clearCompleteCallback() {
    endCallback = null;
  }

  @Override
  public void finishAfterCurrentCycle() {
    // Returns early if the animators do not exist yet, or if an end animation is already running.
    if (endAnimator == null || endAnimator.isRunning()) {
      return;
    }

    cancelAnimator();
    // When the drawable is hidden, the loop is still cancelled but the end animator does not run,
    // so the completion callback is not called.
    if (drawable.isVisible()) {
      // Example: at fraction 0.75 the end animator runs from 0.75 to 1 over (1 - 0.75) * 1800 =
      // 450 ms, and durationScale is not applied.
      endAnimator.setFloatValues(fraction, 1.0f);
      // Only the remaining part of the cycle is animated.
      endAnimator.setDuration((long) ((1.0f - fraction) * 1800));
      endAnimator.start();
    }
  }

  public void resetColors() {
    lineIndex = 0;
    // spec.indicatorColors must have at least one entry, or indexing color 0 throws.
    for (IndicatorDrawer.Segment segment : segments) {
      segment.color = spec.indicatorColors[0];
    }
  }

  private void createAnimators() {
    if (indeterminateAnimator == null) {
      indeterminateAnimator =
          ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0f, 1f);
      // A cycle lasts 1800 ms times durationScale, so a scale of 0.5 gives 900 ms.
      // setAnimationFraction still maps the fraction onto the unscaled 1800 ms timeline.
      indeterminateAnimator.setDuration((long) (1800 * spec.durationScale));
      // A null interpolator makes the fraction advance linearly; any easing comes from the
      // per-line interpolators.
      indeterminateAnimator.setInterpolator(null);
      indeterminateAnimator.setRepeatCount(Animation.INFINITE);
      indeterminateAnimator.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
              super.onAnimationRepeat(animation);
              // Example: with three colors the index goes 0, 1, 2, 0 across successive repeats.
              lineIndex = (lineIndex + 1) % spec.indicatorColors.length;
              shouldRestart = true;
            }
          });
    }

    if (endAnimator == null) {
      // Only the end value 1 is given here; finishAfterCurrentCycle sets the start to the current
      // fraction before each run.
      endAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1f);
      endAnimator.setDuration((long) (1800 * spec.durationScale));
      endAnimator.setInterpolator(null);
      endAnimator.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // Stops the main animator and notifies the end callback.
              cancelAnimator();
              if (endCallback != null) {
                endCallback.onAnimationComplete(drawable);
              }
            }
          });
    }
  }

  public void setAnimationFraction(float fraction) {
    this.fraction = fraction;
    // Example: fraction 0.5 gives a play time of 900 ms on the fixed 1800 ms timeline.
    int animatedPlayTime = (int) (fraction * 1800);
    updateSegmentProgress(animatedPlayTime);
    applyIndicatorColors();
    drawable.invalidateSelf();
  }

  private void applyIndicatorColors() {
    if (shouldRestart) {
      for (IndicatorDrawer.Segment segment : segments) {
        segment.color = spec.indicatorColors[lineIndex];
      }
      shouldRestart = false;
    }
  }

  private void updateDurations() {
    // Creates the animators first if needed, so refreshing spec values before startAnimator works.
    createAnimators();
    indeterminateAnimator.setDuration((long) (1800 * spec.durationScale));
    endAnimator.setDuration((long) (1800 * spec.durationScale));
  }

  private void updateSegmentProgress(int animatedPlayTime) {
    for (int i = 0; i < segments.size(); i++) {
      IndicatorDrawer.Segment segment = segments.get(i);
      float t = getFractionInRange(animatedPlayTime, LINE_END_OFFSETS[2 * i], LINE_START_OFFSETS[2 * i]);
      // Clamped to 0..1 because an interpolator may return values outside that range.
      segment.headFraction = NumberUtils.clamp(interpolators[2 * i].getInterpolation(t), 0f, 1f);

      t = getFractionInRange(animatedPlayTime, LINE_END_OFFSETS[2 * i + 1], LINE_START_OFFSETS[2 * i + 1]);
      segment.tailFraction = NumberUtils.clamp(interpolators[2 * i + 1].getInterpolation(t), 0f, 1f);
    }
  }

  private float getFraction() {
    return fraction;
  }
}
