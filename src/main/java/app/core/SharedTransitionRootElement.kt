/*
 * A modifier element that creates a SharedTransitionRootNode for a TransitionScope. On update, it
 * pushes the current scope into the existing node instead of replacing the node. Equality and
 * hashCode depend only on the scope, so two elements with equal scopes count as the same element.
 */
package app.core

private class SharedTransitionRootElement(@JvmField val sharedTransitionScope: TransitionScope) :
    ModifierNodeElement<SharedTransitionRootNode>() {
    override fun create() = SharedTransitionRootNode(sharedTransitionScope)
    override fun update(node: SharedTransitionRootNode) {
        node.updateScope(sharedTransitionScope)
    }

    override fun hashCode(): Int {
        return sharedTransitionScope.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharedTransitionRootElement) return false
        if (sharedTransitionScope != other.sharedTransitionScope) return false
        return true
    }

    override fun toString(): String {
        return "SharedTransitionScopeRootModifierElement(sharedTransitionScope=" + sharedTransitionScope + ")"
    }
}
