package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Starts observing this [LiveData] with the current [LifecycleOwner]. This [LiveData] will be observed as
 * long as the calling [Composable] stays in the composition.
 */
@Composable
fun <T> LiveData<T>.observeAsState(): State<T?> = observeAsState(initial = this.value)

@Composable
fun <R, T : R> LiveData<T>.observeAsState(initial: R): State<R> {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Computed once per composition slot; later calls with a different initial value do not reset
    // the state.
    val state = remember {
        // isInitialized separates a LiveData that was set to null from one never set.
        @Suppress("UNCHECKED_CAST")
        mutableStateOf(if (isInitialized) value as T else initial)
    }
    // A new LiveData or owner disposes the old observer before the new one subscribes.
    DisposableEffect(this, lifecycleOwner) {
        this@observeAsState.subscribeObserver(lifecycleOwner, state)
    }
    return state
}

private fun <R, T : R> LiveData<T>.subscribeObserver(
    lifecycleOwner: LifecycleOwner,
    state: MutableState<R>,
): DisposableEffectResult {
    // Create an observer that triggers recomposition when the LiveData changes
    val observer = Observer<T> { value ->
        setLiveDataValue(state, value)
    }

    // LiveData delivers its latest value here once the owner is at least started.
    observe(lifecycleOwner, observer)
    return LiveDataDisposable(this@subscribeObserver, observer)
}

private fun <R, T : R> setLiveDataValue(state: MutableState<R>, value: T) {
    state.value = value
}
