/*
 * Wraps an existing request so it reports a different saved call, while body, coroutine context,
 * method, attributes and URL are read from the origin on every access.
 */
package app.core

import kotlin.coroutines.CoroutineContext

internal class DelegatingHttpRequest(
    override val call: SavedCall,
    private val origin: HttpRequest,
) : HttpRequest {
    override val body: FormHeaders get() = origin.body
    override val coroutineContext: CoroutineContext get() = origin.coroutineContext
    override val method: HttpMethod get() = origin.method
    override val attributes: PreferenceStore get() = origin.attributes
    override val url: RequestUrl get() = origin.url
}
