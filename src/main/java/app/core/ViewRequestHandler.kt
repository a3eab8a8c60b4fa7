/*
 * Pairs a View with a suspend handler that returns any result, null included, for each request.
 */
package app.core

import android.view.View

internal interface ViewRequestHandler {
    val view: View

    suspend fun handleRequest(request: ViewRequest): Any?
}
