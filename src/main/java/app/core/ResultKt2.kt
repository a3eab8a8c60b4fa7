package app.core

import kotlin.coroutines.Continuation

/**
 * Turns a stored state back into a [Result]: a [FailedState] becomes a failure
 * with its exception, anything else is a success.
 */
public fun <T> unwrapState(state: Any?, uCont: Continuation<T>): Result<T> = if (state is FailedState) {
    Result.failure(state.exception)
} else {
    // An unchecked cast: a wrong T fails only later, where the value is used.
    @Suppress("UNCHECKED_CAST")
    Result.success(state as T)
}

/**
 * Turns a [Result] into a state: the value itself on success, a [FailedState] on failure.
 */
public fun <T> Result<T>.asResult(): Any? {
    // A success holding null returns null, not a FailedState.
    val exception = exceptionOrNull() ?: return getOrNull()
    return FailedState(exception)
}

/**
 * Same as [asResult]; [caller] is not used.
 */
public fun <T> Result<T>.validateAsResultWithCaller(
    caller: CallerId<*>
): Any? {
    val exception = exceptionOrNull() ?: return getOrNull()
    return FailedState(exception)
}
