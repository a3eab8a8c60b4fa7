/*
 * Holds a single shared composable content lambda that draws nothing.
 */
package app.core

import androidx.compose.runtime.Composable

object DialogComposables {

    val content: @Composable DialogScope.() -> Unit = { }
}
