/*
 * Suspending fetch of the text behind a URL, with a nullable result.
 */
package app.core

interface TextFetcher {
    suspend fun fetchText(url: String): String?
}
