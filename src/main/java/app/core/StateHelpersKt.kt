package app.core
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

/** Wraps a state that is read to observe it and written to notify its readers. */
@Immutable
@JvmInline
value class StateHelpers(private val state: MutableState<Unit> = mutableStateOf(Unit, neverEqualPolicy())) {

    /** Perform any operation on the state assigned to this value. */
    fun consumeState() {
        // The read itself is what subscribes the caller to later resets.
        state.value
    }

    /** Assign Unit to this state variable. */
    fun resetState() {
        state.value = Unit
    }
}
