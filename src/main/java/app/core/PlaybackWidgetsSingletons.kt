package app.core

import androidx.compose.runtime.Composable

/** Empty composable content. */
private val widgetLambda: @Composable () -> Unit = {  }
