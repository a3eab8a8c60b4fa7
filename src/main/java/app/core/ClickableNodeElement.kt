/*
 * Holds the settings of a clickable modifier as a value: create builds a new kmj node from them,
 * and update hands them to an existing node through U3. The element's equals result decides
 * whether update runs when the modifier is rebuilt. equals and hashCode must therefore cover the
 * same seven fields. Any field added to the constructor has to go into both of them and into both
 * node calls.
 */
package app.core

import app.core.a8a
import app.core.kmj
import app.core.yri
import androidx.compose.ui.node.ModifierNodeElement

private class ClickableNodeElement(
    private val enabled: Boolean,
    private val colors: InteractionEmitter?,
    private val shape: a8a?,
    private val checked: Boolean,
    private val selected: Boolean,
    private val interactionSource: yri?,
    private val onClick: () -> Unit
) : ModifierNodeElement<kmj>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ClickableNodeElement
        if (enabled != other.enabled) return false
        if (colors != other.colors) return false
        if (shape != other.shape) return false
        if (checked != other.checked) return false
        if (selected != other.selected) return false
        if (interactionSource != other.interactionSource) return false
        // The click callback is compared by identity
        return onClick === other.onClick
    }

    override fun hashCode(): Int {
        // This is the usual multiply-by-31 fold. Null nullable fields add 0, so elements that are
        // equal under equals also get the same hash.
        var result = enabled.hashCode()
        result = 31 * result + (colors?.hashCode() ?: 0)
        result = 31 * result + (shape?.hashCode() ?: 0)
        result = 31 * result + checked.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + (interactionSource?.hashCode() ?: 0)
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun create(): kmj {
        return kmj(enabled, colors, shape, checked, selected, interactionSource, onClick)
    }

    override fun update(node: kmj) {
        // The argument order here has to match the kmj constructor call in create.
        node.U3(enabled, colors, shape, checked, selected, interactionSource, onClick)
    }
}
