/*
 * Declares an empty abstract base type that public inline code may reference.
 */
package app.core

@PublishedApi
internal abstract class AbstractImageSource
