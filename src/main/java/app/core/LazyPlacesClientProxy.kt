/*
 * Wraps a PlacesClient factory so the real client is built only when one of its methods is first
 * called, then forwards every call to that same instance.
 */
package app.core

import com.stripe.android.model.Address
import java.util.Locale

class LazyPlacesClientProxy(
    factory: () -> PlacesClient
) : PlacesClient {

    // The real client is only created on first use.
    private val lazyClient = lazy(factory)

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls run the factory once.
     */
    private val delegate: PlacesClient
        get() = lazyClient.value

    override suspend fun findAutocompletePredictions(
        query: String,
        country: String?,
        limit: Int
    ): Result<FindAutocompletePredictionsResponse> {
        return delegate.findAutocompletePredictions(
            query,
            country,
            limit
        )
    }

    override suspend fun fetchPlace(placeId: String, locale: Locale): Result<Address> {
        return delegate.fetchPlace(placeId, locale)
    }

    /**
     * A disconnect before any other call still builds the client, only to disconnect it.
     */
    override fun disconnect() {
        delegate.disconnect()
    }
}
