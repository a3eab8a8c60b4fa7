/*
 * Closed set of access modes; only Movement carries data, an index.
 */
package app.core

sealed class AccessMode {
    data object Gate : AccessMode()
    data object Free : AccessMode()
    data object Reflection : AccessMode()
    data class Movement(val index: Int) : AccessMode()
}
