package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** The test tag the screens' nodes are found by. */
fun Modifier.tag(tag: String): Modifier = testTag(tag)
