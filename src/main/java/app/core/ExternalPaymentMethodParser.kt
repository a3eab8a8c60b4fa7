/*
 * Decodes a JSON array into ExternalPaymentMethodSpec objects and returns a Result instead of
 * throwing.
 */
package app.core

import com.stripe.android.ui.core.elements.ExternalPaymentMethodSpec
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal object ExternalPaymentMethodParser {
    private val json = Json {
        h = true
    }

    fun parseSpecs(str: String): Result<List<ExternalPaymentMethodSpec>> {
        return try {
            Result.success(
                json.decodeFromString(ListSerializer(ExternalPaymentMethodSpec.serializer()), str)
            )
        } catch (e: Throwable) {
            // Any Throwable, including malformed JSON errors, becomes a failure rather than
            // propagating.
            Result.failure(e)
        }
    }
}
