/*
 * Holds one shared composable lambda that renders nothing.
 */
package app.core

import androidx.compose.runtime.Composable

object WrapperSingletons {

    val wrapperLambda = @Composable {
    }
}
