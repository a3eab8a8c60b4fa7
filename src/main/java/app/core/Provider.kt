/*
 * Holds shared Provider instances, each created once, in declaration order, when the companion
 * object is first initialized. The getters return those same instances on every call.
 */
package app.core

interface Provider {
    companion object Providers {
        private val primary: Provider = createPrimaryProvider()
        private val quaternary: Provider = createQuaternaryProvider()
        private val tertiary: Provider = createTertiaryProvider()
        private val secondary: Provider = createSecondaryProvider()

        fun getPrimary(): Provider = primary
        fun getSecondary(): Provider = secondary
        fun getTertiary(): Provider = tertiary
    }
}
