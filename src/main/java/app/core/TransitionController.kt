package app.core

/**
 * Supplies the animation that runs when a packed size changes from [initialSize] to [targetSize].
 */
public interface TransitionController {
    public fun isIdle(): Boolean
    /**
     * Both sizes are packed into a Long.
     */
    public fun createAnimation(initialSize: Long, targetSize: Long): SizeAnimation<SizeValue>
}
