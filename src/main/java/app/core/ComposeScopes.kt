/*
 * Both functions pass the container through r.a and hand it, with the parent, to a subcomposition
 * factory; only the first builds a reusable one.
 */
package app.core

import androidx.compose.ui.platform.r

fun createCoroutineScope(
    container: ListItem,
    parent: CompositionParent,
): ReusableSubcomposition = newReusableSubcomposition(r.a(container), parent)

fun createRecomposer(
    container: ListItem,
    parent: CompositionParent,
): Subcomposition = newSubcomposition(
    r.a(container),
    parent,
)
