/*
 * Factory whose create always returns null, so it yields no PlatformEffect.
 */
package app.core

internal object EmptyFactory {
    fun create(): PlatformEffect? = null
}
