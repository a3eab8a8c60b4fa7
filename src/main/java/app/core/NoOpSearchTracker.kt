/*
 * A singleton AddressSearchEventReporter whose every callback has an empty body, so any call
 * records and sends nothing. It can be passed wherever a reporter is required but no search events
 * should be reported.
 */
package app.core

object NoOpSearchTracker : AddressSearchEventReporter {
    override fun onCountrySelected(country: String) {
    }

    override fun onPlaceSelected(
        sessionToken: String,
        queryLength: Int,
        placeId: String?,
        source: String?
    ) {
    }

    override fun onSearchCleared() {
    }

    override fun onSearchDismissed() {
    }

    override fun onResultSelected(
        country: String,
        autocompleteResultSelected: Boolean,
        editDistance: Int?
    ) {
    }

    override fun onSearchError(sessionToken: String, error: Throwable) {
    }

    override fun onSearchStarted(
        sessionToken: String,
        resultCount: Int,
        source: String?
    ) {
    }

    override fun onSessionStarted(sessionToken: String) {
    }
}
