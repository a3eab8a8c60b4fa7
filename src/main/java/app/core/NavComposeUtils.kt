/*
 * Provides a composable that forwards directly to the AndroidX PredictiveBackHandler, and a
 * generator of random identifiers.
 */
package app.core

import androidx.activity.BackEventCompat
import androidx.compose.runtime.Composable
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Composable
fun PredictiveBackHandler(
    enabled: Boolean = true,
    onBack: suspend (Flow<BackEventCompat>) -> Unit,
) = androidx.activity.compose.PredictiveBackHandler(enabled, onBack)

/**
 * Returns a random version-4 UUID in its 36-character hyphenated text form.
 */
fun generateRandomId(): String = UUID.randomUUID().toString()
