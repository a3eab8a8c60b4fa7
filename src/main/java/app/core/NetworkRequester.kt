/*
 * Suspending contract that sends one request and returns the response as a String.
 */
package app.core

import com.stripe.android.core.networking.c

interface NetworkRequester {
    suspend fun sendRequest(request: c): String
}
