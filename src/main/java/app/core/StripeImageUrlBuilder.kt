/*
 * Wraps an image URL in a CDN resize path with the given width, automatic format and a dpr of 3.
 */
package app.core

internal object StripeImageUrlBuilder : ImageUrlTransformer {

	override fun buildUrl(
		url: String,
		width: Int
	): String {
		return "https://img.stripecdn.com/cdn-cgi/image/format=auto,width=$width,dpr=3/$url"
	}
}
