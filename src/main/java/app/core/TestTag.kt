package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * A null tag tags the element with the empty tag.
 */
internal fun Modifier.withTag(tag: String?): Modifier = testTag(tag ?: "")
