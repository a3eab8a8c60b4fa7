/*
 * Exposes one shared DefaultsImpl instance, created once, as the Defaults provider.
 */
package app.core

object DefaultsHolder {
    val DefaultProvider: Defaults = DefaultsImpl()
}
