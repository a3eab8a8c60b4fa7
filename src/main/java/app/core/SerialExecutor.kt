/*
 * Executor that sends every runnable to an assignable coroutine dispatcher, with an empty context.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext

internal class SerialExecutor : Executor
{
    @JvmField
    var dispatcher: CoroutineDispatcher? = null

    override fun execute(command: Runnable) {
        // The dispatcher must be set before the first execute call, or this throws.
        dispatcher!!.dispatch(EmptyCoroutineContext, command)
    }
}
