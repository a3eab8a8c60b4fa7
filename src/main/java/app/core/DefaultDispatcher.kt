/*
 * Process-wide dispatcher that names itself Dispatchers.Default and throws when closed. Requests
 * for parallelism at or above hil.c go through r2c.b, and smaller ones go through the inherited
 * limit.
 */
package app.core

import app.core.f9j
import app.core.hil
import app.core.r2c
import kotlinx.coroutines.CoroutineDispatcher

internal object DefaultDispatcher : f9j(hil.c, hil.d, hil.e, hil.a_5) {
    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcher {
        r2c.a(parallelism)
        return when {
            parallelism >= hil.c -> r2c.b(this, name)
            else -> super.limitedParallelism(parallelism, name)
        }
    }

    override fun close() { throw UnsupportedOperationException("Dispatchers.Default cannot be closed") }

    override fun toString(): String = "Dispatchers.Default"
}
