/*
 * Defines two Compose semantics keys, one for test tags as resource ids and one for an
 * accessibility class name, each created once when the object initialises.
 */
package app.core

import androidx.compose.ui.semantics.SemanticsPropertyKey

object SemanticsPropertyKeys {
    public final val accessibilityClassName: SemanticsPropertyKey<String>

    public final val testTagsAsResourceId: SemanticsPropertyKey<Boolean>

    init {
        var key: String = "TestTagsAsResourceId"
        // Merging keeps the parent's value.
        val testTagsMergePolicy: (Boolean?, Boolean) -> Boolean? = { parentValue, _ -> parentValue }
        testTagsAsResourceId = SemanticsPropertyKey(key, testTagsMergePolicy)
        var key2: String = "AccessibilityClassName"
        // A null parent value stays null after merging, because the child's value is never taken.
        val mergePolicy: (String?, String) -> String? = { parentValue, _ -> parentValue }
        accessibilityClassName = SemanticsPropertyKey(key2, mergePolicy)
    }
}
