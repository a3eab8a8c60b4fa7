/*
 * Declares one suspending JSON request that reports either a JSONObject or an error string.
 */
package app.core

import org.json.JSONObject

interface JsonRequester {
    suspend fun requestJson(
        headerOptions: Map<String?, String?>?,
        onSuccess: suspend (JSONObject) -> Unit,
        onFailure: suspend (String) -> Unit
    )
}
