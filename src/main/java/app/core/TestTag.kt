package app.core

import androidx.compose.ui.Modifier

/**
 * A null tag is still passed through to the element.
 */
internal fun Modifier.withTag(tag: String?): Modifier = then(TestTagElement(tag))
