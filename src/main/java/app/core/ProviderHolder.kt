/*
 * Keeps one shared local slot for an optional ValueProvider, which is null by default.
 */
package app.core

object ProviderHolder {

    val provider = localOf<ValueProvider?> { null }
}
