package app.core

import com.stripe.android.paymentsheet.addresselement.AutocompletePredictionsResult
import com.stripe.android.paymentsheet.addresselement.PlaceDetailsResult

/**
 * Address lookups. Both calls report failure through the returned Result.
 */
interface AutocompleteService {

    /**
     * Fetches a list of address predictions for the given [query].
     */
    suspend fun autocompletePredictions(
        query: String,
        country: String,
        sessionToken: String,
        locale: String,
    ): Result<AutocompletePredictionsResult>

    /**
     * Resolves a [placeId] to its place details.
     */
    suspend fun fetchPlaceDetails(
        placeId: String,
        sessionToken: String,
        locale: String,
    ): Result<PlaceDetailsResult>
}
