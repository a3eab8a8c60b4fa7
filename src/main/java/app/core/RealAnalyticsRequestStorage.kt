/*
 * Saves each analytics request as JSON in private SharedPreferences under a fresh random UUID and
 * returns that UUID as the key. The write runs on the given dispatcher, which defaults to
 * Dispatchers.IO. The preferences file is opened lazily on first use.
 */
package app.core

import android.content.Context
import com.stripe.android.core.networking.AnalyticsRequestV2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

internal class RealAnalyticsRequestStorage(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) : NetworkRequester {

    private val preferences by lazy {
        context.getSharedPreferences("StripeAnalyticsRequestV2Storage", Context.MODE_PRIVATE)
    }

    override suspend fun sendRequest(request: AnalyticsRequestV2): String {
        return withContext(dispatcher) {
            UUID.randomUUID().toString().also { key ->
                val encoded = Json.encodeToString(request)
                // apply() commits asynchronously, so the key can be returned before the value
                // reaches disk.
                preferences.edit()
                    .putString(key, encoded)
                    .apply()
            }
        }
    }

    constructor(context: Context) : this(context, Dispatchers.IO)
}
