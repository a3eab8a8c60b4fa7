package app.core

import java.util.concurrent.CancellationException
import kotlin.math.abs

/**
 * Creates a snapping [FlingBehavior] from the given [snapLayoutInfoProvider],
 * [decayAnimationSpec] and [snapAnimationSpec].
 */
public fun createSnapFlingBehavior(
    snapLayoutInfoProvider: SnapLayoutInfoProvider,
    decayAnimationSpec: DecayAnimationSpec<Float>,
    snapAnimationSpec: AnimationSpec<Float>,
): FlingBehavior {
    val rbk = SnapFlingBehavior(snapLayoutInfoProvider, decayAnimationSpec, snapAnimationSpec);
    return rbk;
}

val snapThreshold: Float = 400.dp;

private suspend fun ScrollScope.animateDecay(
    initialTargetOffset: Float,
    animation: AnimationState<Float, AnimationVector1D>,
    decayAnimationSpec: DecayAnimationSpec<Float>,
    onAnimationStep: (Float) -> Unit,
): AnimationResult<Float, AnimationVector1D> {
    // Holds the total offset already scrolled, so each step scrolls only the difference from the
    // previous frame.
    var lastValue = 0.0F;
    val isRunning = animation.velocity != 0.0F;
    val lambdaFun = { animationScope: AnimationScope<Float, AnimationVector1D> ->
        lastValue = decayStep(animationScope, onAnimationStep, initialTargetOffset, lastValue)
    };
    animation.runDecayAnimation(decayAnimationSpec, isRunning, lambdaFun);
    // The result carries the part of the target still left; for example, a target of 100 with 70
    // scrolled leaves 30.
    return AnimationResult(initialTargetOffset - lastValue, animation);
}

// Scrolls by the decay progress, stopping once the target offset is reached; returns the new last value.
private fun ScrollScope.decayStep(
    animationScope: AnimationScope<Float, AnimationVector1D>,
    onAnimationStep: (Float) -> Unit,
    initialTargetOffset: Float,
    lastValue: Float,
): Float {
    // Once the decay reaches or passes the target, the step scrolls exactly to the target and
    // stops, so the fling never overshoots it.
    if (abs(animationScope.value) >= abs(initialTargetOffset)) {
        val target = animationScope.value.clampToTarget(initialTargetOffset);
        animationScope.consumeDelta(this, onAnimationStep, target - lastValue);
        animationScope.cancelAnimation();
        return target;
    } else {
        animationScope.consumeDelta(this, onAnimationStep, animationScope.value - lastValue);
        return animationScope.value;
    }
}

// Scrolls by delta and cancels the animation when the scroll is cancelled or not fully consumed.
private fun AnimationScope<Float, AnimationVector1D>.consumeDelta(
    scrollScope: ScrollScope,
    onAnimationStep: (Float) -> Unit,
    delta: Float,
) {
    val consumed = try {
        scrollScope.scrollBy(delta)
    } catch (e: CancellationException) {
        cancelAnimation()
        0.0F
    };
    onAnimationStep(consumed);
    // A gap over half a pixel means the scroll did not take the whole delta, so the animation
    // stops rather than pushing further.
    if (abs(delta - consumed) > 0.5F) {
        cancelAnimation();
    }
}

/**
 * Animates toward [initialTargetOffset], scrolling no further than [cancelOffset]. Returns the
 * offset that was not consumed and the resulting [AnimationState].
 *
 * @param initialTargetOffset Target offset of the animation
 * @param cancelOffset Offset at which the animation is cancelled
 * @param animation The animation state being animated
 * @param targetAnimation The animation spec used to reach [initialTargetOffset]
 * @param onAnimationStep Receives the pixels consumed in each step
 */
private suspend fun ScrollScope.animateWithTarget(
    initialTargetOffset: Float,
    cancelOffset: Float,
    animation: AnimationState<Float, AnimationVector1D>,
    targetAnimation: AnimationSpec<Float>,
    onAnimationStep: (Float) -> Unit,
): AnimationResult<Float, AnimationVector1D> {
    var lastValue = 0.0F;
    val initialVelocity = animation.velocity;
    val isRunning = animation.velocity != 0.0F;
    animation.runTargetAnimation(initialTargetOffset, targetAnimation, isRunning, { animationScope ->
        val target1 = animationScope.value.clampToTarget(cancelOffset);
        val delta = target1 - lastValue;
        val consumed = try {
            scrollBy(delta)
        } catch (e: CancellationException) {
            animationScope.cancelAnimation()
            0.0F
        };
        onAnimationStep(consumed);
        if (abs(delta - consumed) > 0.5F || target1 != animationScope.value) {
            animationScope.cancelAnimation();
        }
        // Grows by what was actually consumed, not by delta, so the returned remainder reflects
        // the real scroll.
        lastValue += consumed;
    });
    // A zero starting velocity makes the returned velocity zero, since clampToTarget returns zero
    // for a zero target.
    return AnimationResult(initialTargetOffset - lastValue, animation.copy(velocity = animation.velocity.clampToTarget(initialVelocity)));
}

private suspend fun ScrollScope.animate(
    initialTargetOffset: Float,
    initialVelocity: Float,
    animation: ScrollAnimation<Float, AnimationVector1D>,
    onAnimationStep: (Float) -> Unit,
): AnimationResult<Float, AnimationVector1D> {
    val result = animation.animate(this, initialTargetOffset, initialVelocity, onAnimationStep);
    return result;
}

// Limits the value so it does not pass the target in the target's direction; a zero target gives zero.
fun Float.clampToTarget(target: Float): Float {
    if (target == 0.0F) {
        return 0.0F;
    }
    // A positive target caps from above; for example, 120 with a target of 100 gives 100.
    if (target > 0.0F) {
        val max = RangeUtils.atMost(this, target);
        return max;
    }
    // A negative target caps from below; for example, -120 with a target of -100 gives -100.
    val min = RangeUtils.atLeast(this, target);
    return min;
}
