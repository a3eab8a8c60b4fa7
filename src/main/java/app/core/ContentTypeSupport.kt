/*
 * Single-method predicate that says whether a content type can be handled.
 */
package app.core

fun interface ContentTypeSupport {
    fun canHandle(contentType: ContentType): Boolean
}
