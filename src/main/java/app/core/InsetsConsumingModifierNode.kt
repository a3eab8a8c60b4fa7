package app.core

internal abstract class InsetsConsumingModifierNode : BaseItem(), ValueSource {
    /**
     * The insets consumed by ancestors.
     */
    var consumedInsets: InsetsValue = zeroInsets
        private set


    /**
     * The insets consumed by this node, computed from [consumedInsets] by [computeInsets].
     */
    var providedInsets: InsetsValue = zeroInsets
        protected set

    override val key: Any
        get() = "androidx.compose.foundation.layout.ConsumedInsetsProvider"

    /**
     * Capture the ancestor's insets before updateInsets, so computeInsets sees them.
     * super.onAttach runs last.
     */
    override fun onAttach() {
        // Take the insets provided by the nearest ancestor.
        forEachAncestor(key) { captureInsets(this, it) }
        // Compute our insets and pass them on to descendants.
        updateInsets()
        super.onAttach()
    }

    open fun updateInsets() {
        providedInsets = computeInsets(consumedInsets)
        provideInsets()
    }

    override fun onReset() {
        // Pass the ancestor's insets through unchanged, so this node adds nothing to what
        // descendants see.
        providedInsets = consumedInsets
        provideInsets()
        super.onReset()
    }

    override fun onDetach() {
        super.onDetach()
        // Reset to zero so a later attach with no ancestor provider starts from zero.
        consumedInsets = zeroInsets
    }

    fun provideInsets() {
        // visit descendants to propagate consumed insets
        visitSubtree(key) { clearConsumedInsets(this, it) }
    }

    fun setAncestorInsets(ancestorConsumedInsets: InsetsValue) {
        // Recompute only on change. This keeps propagation from walking subtrees whose insets are
        // unchanged.
        if (consumedInsets != ancestorConsumedInsets) {
            consumedInsets = ancestorConsumedInsets
            updateInsets()
        }
    }

    abstract fun computeInsets(ancestorConsumedInsets: InsetsValue): InsetsValue

    companion object {
        private fun captureInsets(start: InsetsConsumingModifierNode, node: ValueSource): Boolean {
            start.consumedInsets = (node as InsetsConsumingModifierNode).providedInsets
            // Returning false stops the ancestor walk, so only the nearest provider's insets are
            // taken.
            return false // stop at the nearest provider
        }

        /**
         * Direct descendants are updated here, and each one that changes pushes its own values
         * further down.
         */
        private fun clearConsumedInsets(start: InsetsConsumingModifierNode, node: ValueSource):
                TraversalAction {
            (node as InsetsConsumingModifierNode).setAncestorInsets(start.providedInsets)

            // all descendants will be updated when their setAncestorInsets finds new value
            return TraversalAction.SkipSubtreeAndContinueTraversal
        }
    }
}
