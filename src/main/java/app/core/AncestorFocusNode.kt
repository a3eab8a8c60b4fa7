package app.core

/**
 * Node that can be completed directly and reports whether any node in its
 * parent chain is focused.
 */
internal open class AncestorFocusNode(parent: Job) :
    BaseFocusNode(nearestParent = true), FocusCompletion {

    init {
        // Attaching happens before hasFocusedAncestor is initialised, so the search sees the
        // parent link set by attach.
        attach(parent = parent)
    }

    /**
     * Computed once at construction; later focus changes in ancestors are not reflected in
     * isFocused.
     */
    private val hasFocusedAncestor = computeFocusedAncestor()

    /**
     * Searches parent hierarchy, if it has any ancestor which is focused, then return true.
     */
    private fun computeFocusedAncestor(): Boolean {
        // Walks parent links upward and stops with false as soon as a link is not a
        // ParentFocusLink, so the search never crosses other link types.
        val parent = parentLink as? ParentFocusLink ?: return false
        var ancestor = parent.parentNode
        while (ancestor != null) {
            if (ancestor.isFocused) return true
            val ancestorLink = ancestor.parentLink as? ParentFocusLink ?: return false
            ancestor = ancestorLink.parentNode
        }
        return false
    }

    override fun completeExceptionally(exception: Throwable): Boolean {
        return completeWith(CompletedExceptionally(exception))
    }

    override fun complete(): Boolean {
        return completeWith(Unit)
    }

    /**
     * Reports the ancestor result, not this node's own focus.
     */
    override val isFocused: Boolean
        get() = hasFocusedAncestor

    override val completesOnCancel: Boolean
        get() = true

}
