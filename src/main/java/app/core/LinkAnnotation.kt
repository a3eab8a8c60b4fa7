/*
 * Immutable record of a URL together with its start and end offsets.
 */
package app.core

data class LinkAnnotation(
    val url: String,
    val start: Int,
    val end: Int
)
