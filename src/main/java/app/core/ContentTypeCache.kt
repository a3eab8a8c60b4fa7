/*
 * Hands out one ContentHolder per content type, creating it on first request, and remembers the
 * last type and holder so repeated lookups skip the map.
 */
package app.core

class ContentTypeCache {

    @JvmField
    var lastContentType: Any? = null
    @JvmField
    var lastContent: ContentHolder? = null
    @JvmField
    val contentsByType = mutableLookupMapOf<Any?, ContentHolder>()

    fun contentFor(contentType: Any?): ContentHolder {
        val cached = lastContent
        // The shortcut compares by identity, so an equal but distinct key falls through to the map
        // lookup.
        if (lastContentType === contentType && cached != null) {
            return cached
        }
        val holder = contentsByType.getOrPut(contentType) { ContentHolder() }
        lastContentType = contentType
        lastContent = holder
        return holder
    }
}
