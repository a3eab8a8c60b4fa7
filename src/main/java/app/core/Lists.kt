/*
 * A shared GrowableCollection built with 0, plus a factory making a new one on each call.
 */
package app.core

internal val empty = GrowableCollection<Any>(0)

internal fun <K> create(): GrowableCollection<K> {
    return GrowableCollection()
}
