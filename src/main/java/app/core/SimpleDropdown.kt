/*
 * Builds parallel lists of raw values and display labels once from items, so the same index in
 * each names the same item.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.s

/**
 * Dropdown whose options come from a fixed list of items.
 */
class SimpleDropdown(
                val label: ResolvableString,
                private val items: List<DropdownItem>
                ) : s {
    val debugLabel: String = "simple_dropdown"
    private val values = items.map { it.rawValue }
    private val labels = items.map { it.displayLabel }

    override fun a(): ResolvableString = label
    /**
     * An unknown raw value falls back to the first item's label, and an empty items list throws
     * here.
     */
    override fun c(rawValue: String): String =
        items.firstOrNull { it.rawValue == rawValue }?.displayLabel ?: items[0].displayLabel
    override fun m(index: Int): String = p()[index]
    override fun n(): List<String> = values
    override fun p(): List<String> = labels
}
