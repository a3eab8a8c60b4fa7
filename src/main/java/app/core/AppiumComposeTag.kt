/*
 * Gives activities and ComposeView hosts a setContent variant that nests the caller's UI inside
 * AppiumTagRoot, so test tags set anywhere in that tree are exposed through the root semantics
 * node.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Wraps composable UI with root semantics for Appium.
 *
 * Enables `testTagsAsResourceId` so [androidx.compose.ui.Modifier.testTag] values map to
 * `resource-id` on the Android accessibility node tree.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AppiumTagRoot(content: @Composable () -> Unit) {
    // propagateMinConstraints hands the root's minimum size down to the content, so the wrapped UI
    // is stretched to at least the space the Box receives.
    Box(
        modifier = Modifier.semantics {
            testTagsAsResourceId = true
        },
        contentAlignment = Alignment.Center,
        propagateMinConstraints = true
    ) {
        content()
    }
}

fun ComponentActivity.setAppiumContent(content: @Composable () -> Unit) {
    setContent {
        AppiumTagRoot(content)
    }
}

fun ComposeView.setAppiumContent(content: @Composable () -> Unit) {
    setContent {
        AppiumTagRoot(content)
    }
}
