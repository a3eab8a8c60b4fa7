/*
 * Holds a text-field decoration lambda that renders the inner field alone, adding nothing around
 * it.
 */
package app.core

import androidx.compose.runtime.Composable

object IntlDonationComposables {
    val textFieldContent: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        { innerTextField ->
            innerTextField()
        }
}
