package app.core

import androidx.compose.runtime.Recomposer

// True once the recomposer has reached its final shut-down state.
internal val isShutDown: suspend (Recomposer.State) -> Boolean = { it == Recomposer.State.ShutDown }
