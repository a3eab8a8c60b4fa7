/*
 * Probes a URL with an empty POST, optionally through the CFT client's proxy. It returns true only
 * for an HTTP success whose JSON body has errno 200; every failure is logged and returns false
 * instead of throwing.
 */
package app.core

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util
import org.json.JSONObject
import cft.fox.Client

fun ConnectCheck(useProxy: Boolean, url: String): Boolean {
    val clientBuilder = OkHttpClient.Builder()

    clientBuilder
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)

    if (useProxy) {
        // Sending the probe through Client.proxy() means the result describes the proxied path,
        // not the direct network.
        clientBuilder.proxy(Client.proxy())
    }
    val client = clientBuilder.build()

    val request = Request.Builder()
        .post(Util.EMPTY_REQUEST)
        .url(url)
        .header("X-WS-Sign", "Yd/ZAcPCbsK26F7QjpfJjOPD1GWfPCDQ+hWtZk73O4Jru2GDYY3dvIyCZr+5rGNXmA7v8goRNAeI8mz9KbOpXQbKfF1ZV34qmMauy06K5U0nUWF4ZD/aYA14eTHInzynjX4tidthuU9Ngr6QYa8TdgAkhyn4Yc920m6LQP9MZIE=")
        .build()

    // Declared outside try so that finally can close it whichever branch returns.
    var response: Response? = null
    return try {
        response = client.newCall(request).execute()
        if (response.isSuccessful) {
            val body = response.body()
            // A missing body becomes an empty string, which JSONObject rejects with an exception,
            // so it lands in the catch and returns false.
            val bodyString = body?.string() ?: ""
            val json = JSONObject(bodyString)
            // A missing or non-integer errno defaults to -1 and counts as a failure.
            val errno = json.optInt("errno", -1)
            if (errno == 200) {
                AppInitializer.log("Successfully connected to $url with correct response")
                return true
            } else {
                AppInitializer.logError("Failed to connect to $url. Response code: ${response.code()}", true)
            }
        } else {
            AppInitializer.logError("Failed to connect to $url. Response code: ${response.code()}", true)
        }
        false
    } catch (e: Exception) {
        AppInitializer.logError("Exception when trying to connect to $url, exception $e", true)
        false
    } finally {
        response?.close()
    }
}
