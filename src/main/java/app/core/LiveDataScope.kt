/*
 * Emits values into a CoroutineLiveData, clearing the target's source before setting each new
 * value.
 */
package app.core

import android.annotation.SuppressLint
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiveDataScope<T>(
    var target: CoroutineLiveData<T>,
    context: CoroutineContext
) : LiveDataEmitter<T> {

    /**
     * Context used for emitting: the given context plus [Dispatchers.Main.immediate].
     */
    private val scope = context + Dispatchers.Main.immediate

    /**
     * Runs in the given context plus Dispatchers.Main.immediate, so the value is set on the main
     * thread.
     */
    @SuppressLint("NullSafeMutableLiveData")
    override suspend fun emit(value: T) = withContext(scope) {
        target.clearSource()

        target.value = value
    }
}
