/*
 * Declares two ways to load Entry results from a query, flag and size.
 */
package app.core

interface EntryLoader {
    fun load(option: Boolean, query: Query, size: Int): ResultSource<Entry>

    fun loadAlternative(option: Boolean, query: Query, size: Int): ResultSource<Entry>
}
