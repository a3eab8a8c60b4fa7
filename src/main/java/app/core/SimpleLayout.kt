package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

/**
 * Lays out all children of [content] at the origin, sized to the largest child.
 *
 * @param modifier the modifier to be applied to the Layout.
 * @param content the children to lay out.
 */
@Composable
fun SimpleLayout(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The policy is a stateless singleton, so every recomposition gets the same object.
    val measurePolicy = remember { SimpleLayoutMeasurePolicy }
    Layout(
        content = content,
        measurePolicy = measurePolicy,
        modifier = modifier
    )
}
