/*
 * Callable that loads a URL builder from the provider's endpoint base URL followed directly by the
 * fixed path string, with no separator added.
 */
package app.core

class UrlPathBuilder(
    private val provider: BibleApi,
    private val path: String
): (UrlBuilder, UrlBuilder) -> Unit {
    override fun invoke(url: UrlBuilder, other: UrlBuilder) {
        url.takeFrom(BibleApi.getEndpoints(provider).baseUrl + path)
    }
}
