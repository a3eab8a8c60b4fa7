/*
 * Compose modifier element that builds a ContentBoundsNode from a requester, optional show and
 * hide suspend callbacks and a bounds function. On recomposition it pushes the new values into the
 * existing node. Equality compares every property by reference, so the element only counts as
 * equal when the very same instances are passed again.
 */
package app.core

import androidx.compose.ui.node.ModifierNodeElement

// Change to data class?
private class ContentBoundsNodeElement(
    val requester: ContentRequester,
    val onShow: (suspend () -> TransitionResult)?,
    val onHide: (suspend () -> TransitionResult)?,
    val computeContentBounds: (ContentLayoutInfo) -> TargetPosition,
) : ModifierNodeElement<ContentBoundsNode>() {
    override fun create() =
        ContentBoundsNode(
            requester = requester,
            onShow = onShow,
            onHide = onHide,
            computeContentBounds = computeContentBounds
        )

    override fun update(node: ContentBoundsNode) {
        node.updateRequester(requester)
        node.updateOnShow(onShow)
        node.updateOnHide(onHide)
        node.updateComputeContentBounds(computeContentBounds)
    }

    override fun hashCode(): Int {
        var result = requester.hashCode()
        result = 31 * result + (onShow?.hashCode() ?: 0)
        result = 31 * result + (onHide?.hashCode() ?: 0)
        result = 31 * result + computeContentBounds.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentBoundsNodeElement) return false

        // Because these are reference checks, a freshly created lambda with identical code makes
        // the elements unequal, so Compose calls update.
        if (requester !== other.requester) return false
        if (onShow !== other.onShow) return false
        if (onHide !== other.onHide) return false
        if (computeContentBounds !== other.computeContentBounds) return false

        return true
    }
}
