/*
 * Compose modifier element that carries a merge flag and a lambda of semantics properties. It
 * creates and updates a SemanticsElementNode and also exposes a freshly built
 * SemanticsConfiguration.
 */
package app.core

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsModifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class SemanticsElement(
    val mergeDescendants: Boolean,
    val properties: SemanticsPropertyReceiver.() -> Unit
) : ModifierNodeElement<SemanticsElementNode>(), SemanticsModifier {

    /**
     * Builds a new configuration on every read, setting the merge flag before running the
     * properties lambda on it.
     */
    override val semanticsConfiguration: SemanticsConfiguration
        get() = SemanticsConfiguration().also {
            it.isMergingSemanticsOfDescendants = mergeDescendants
            properties(it)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SemanticsElement) return false

        if (mergeDescendants != other.mergeDescendants) return false
        // Lambdas are compared by reference, so a new lambda instance on each recomposition makes
        // the elements unequal and triggers update.
        if (properties !== other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mergeDescendants.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    override fun create(): SemanticsElementNode {
        return SemanticsElementNode(mergeDescendants, false, properties)
    }

    override fun update(node: SemanticsElementNode) {
        node.mergeDescendants = mergeDescendants
        node.properties = properties
    }
}
