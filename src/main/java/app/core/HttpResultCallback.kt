/*
 * Callback that receives a nullable response and a nullable exception from an HTTP call.
 */
package app.core

import io.ktor.client.statement.HttpResponse

public interface HttpResultCallback {
    public fun onResult(response: HttpResponse?, httpError: Exception?)
}
