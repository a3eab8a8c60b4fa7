package app.core

/**
 * Различные режимы, которые меняют поведение семантики liveRegion.
 */
@JvmInline
value class LiveRegionMode private constructor(private val value: Int) {
    companion object {
        val Polite: LiveRegionMode = LiveRegionMode(0)

        /**
         * Режим, в котором сервисы доступности, такие как TalkBack, уведомляют пользователя
         * о изменении немедленно.
         */
        val Assertive: LiveRegionMode = LiveRegionMode(1)
    }

    override fun toString(): String {
        // The comparison uses the wrapped Int, with Polite as 0 and Assertive as 1. Any other
        // value prints "Unknown".
        return when (this) {
            Polite -> "Polite"
            Assertive -> "Assertive"
            else -> "Unknown"
        }
    }
}
