/*
 * Holds eight private composable lambdas, each delegating to its own private content function. Six
 * take no arguments and render nothing, while two receive an abk value and pass it to zak.r with
 * null for the other two arguments. Because each lambda is stored in a top-level val, it is
 * created once and the same instance is reused wherever it is referenced.
 */
package app.core

import androidx.compose.runtime.Composable

// Default slot contents for Scaffold: the empty slots draw nothing, the
// host-state slots show a snackbar host for the given state.
private val scaffold180Lambda: @Composable () -> Unit = { scaffold180Content() }

@Composable
private fun scaffold180Content() {
}

private val scaffold181Lambda: @Composable () -> Unit = { scaffold181Content() }

@Composable
private fun scaffold181Content() {
}

private val scaffold182Lambda: @Composable (abk) -> Unit = { innerPadding -> scaffold182Content(innerPadding) }

@Composable
private fun scaffold182Content(innerPadding: abk) {
    zak.r(innerPadding, null, null)
}

private val scaffold183Lambda: @Composable () -> Unit = { scaffold183Content() }

@Composable
private fun scaffold183Content() {
}

private val scaffold305Lambda: @Composable () -> Unit = { scaffold305Content() }

@Composable
private fun scaffold305Content() {
}

private val scaffold306Lambda: @Composable () -> Unit = { scaffold306Content() }

@Composable
private fun scaffold306Content() {
}

/**
 * Same body as scaffold182Lambda, so both forward the padding in the same way.
 */
private val scaffold307Lambda: @Composable (abk) -> Unit = { innerPadding -> scaffold307Content(innerPadding) }

@Composable
private fun scaffold307Content(innerPadding: abk) {
    zak.r(innerPadding, null, null)
}

private val scaffold308Lambda: @Composable () -> Unit = { scaffold308Content() }

@Composable
private fun scaffold308Content() {
}
