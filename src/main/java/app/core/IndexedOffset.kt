/*
 * Declares a read-only pair of integers, an index and an offset.
 */
package app.core

@PublishedApi
internal interface IndexedOffset {

    val index: Int

    val offset: Int
}
