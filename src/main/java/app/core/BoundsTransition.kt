package app.core

/**
 * Interface for animating between two bounds.
 */
interface BoundsTransition {
    /**
     * Returns the animation from [initialBounds] to [targetBounds].
     */
    fun animate(initialBounds: TargetPosition, targetBounds: TargetPosition): Mappable<TargetPosition>
}
