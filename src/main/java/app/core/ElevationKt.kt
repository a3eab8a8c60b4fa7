package app.core

import androidx.compose.ui.unit.dp

/**
 * Shared elevation of 2, as a Dp.
 */
val elevation = 2.dp
