/*
 * Declares one member extension that maps an offset within an ItemLayout to a Long.
 */
package app.core

interface OffsetResolver {
    fun ItemLayout.resolveOffset(offset: Int): Long
}
