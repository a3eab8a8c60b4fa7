/*
 * Declares a suspending contract that executes a single request.
 */
package app.core

import com.stripe.android.core.networking.c

/**
 * Network request executor.
 */
public interface NetworkRequestExecutor {
    public suspend fun execute(request: c)
}
