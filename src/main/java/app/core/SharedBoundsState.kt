/*
 * Holds shared-element state in lookahead mode, keeping its current bounds in Compose mutable
 * state so that reads of them are tracked. createTargetState builds a LookaheadSharedState. Its
 * starting bounds come from the stored bounds, else from a bounds provider found for the element,
 * else from a rectangle at topLeft with the lookahead size. resolveBounds fills the stored bounds
 * lazily with the same lookup, and updateBounds or setCurrentBounds overwrite them.
 */
package app.core

import androidx.compose.runtime.mutableStateOf

class SharedBoundsState(
    private var targetBoundsProviderBeforeConfig: TargetBoundsProvider?,
    internal val targetData: TargetData? = null,
    currentBounds: Rect? = null
) : SharedElementState() {

    internal val currentBoundsState = mutableStateOf(currentBounds)

    override fun createTargetState(
        sharedElement: SharedElement,
        targetBoundsProvider: TargetBoundsProvider,
        lookaheadSize: Size,
        topLeft: Offset,
        structuralOffset: Offset
    ): SharedElementState {
        // The constructor's TargetData is kept if it was given. Otherwise a new one stores topLeft
        // minus structuralOffset; for example, topLeft (30,40) with structuralOffset (10,0) gives
        // (20,40).
        val targetData = targetData
            ?: TargetData(
                lookaheadSize,
                topLeft - structuralOffset,
                structuralOffset
            )
        // The provider is the one saved before configuration, else the provider of the first
        // element that is also among the targets.
        val positionInLookahead =
            resolveCurrentBounds()
                ?: SharedBoundsHelper.findBounds(
                    sharedElement,
                    this.targetBoundsProviderBeforeConfig
                        ?: sharedElement.elements
                            .firstOrNull { sharedElement.targets.contains(it) }
                            ?.boundsProvider
                )
                ?: Rect(topLeft, lookaheadSize)
        // This runs on the chosen TargetData even when it came from the constructor.
        SharedBoundsHelper.updateTargetData(targetData, lookaheadSize, topLeft, structuralOffset, true)
        return LookaheadSharedState(targetData, targetBoundsProvider, positionInLookahead)
    }

    override val isLookahead: Boolean
        get() = true

    override fun resolveTargetData(): TargetData? {
        return targetData
    }

    override fun resolveCurrentBounds(): Rect? {
        return currentBoundsState.value
    }

    override fun resolveBounds(sharedElement: SharedElement): Rect? {
        // Stored bounds are returned if set. Otherwise they are looked up with the same provider
        // choice as createTargetState, and any bounds found are stored so later calls skip the
        // lookup. If the lookup finds nothing, null is returned and nothing is stored.
        return currentBoundsState.value
            ?: if (currentBoundsState.value != null) {
                currentBoundsState.value
            } else {
                SharedBoundsHelper.findBounds(
                    sharedElement,
                    targetBoundsProviderBeforeConfig
                        ?: sharedElement.elements
                            .firstOrNull { sharedElement.targets.contains(it) }
                            ?.boundsProvider
                )?.also { setCurrentBounds(it) }
                currentBoundsState.value
            }
    }

    override fun withPreviousProvider(previousTargetBoundsProvider: TargetBoundsProvider?) = apply {
        // This only fills an empty provider; a provider that is already set is never replaced by
        // the previous one.
        targetBoundsProviderBeforeConfig = targetBoundsProviderBeforeConfig ?: previousTargetBoundsProvider
    }

    /**
     * Returns the DetachedSharedState object and leaves this instance unchanged.
     */
    override fun detach() = DetachedSharedState

    override fun updateBounds(bounds: Rect?) {
        setCurrentBounds(bounds)
    }

    fun setCurrentBounds(bounds: Rect?) {
        currentBoundsState.value = bounds
    }
}
