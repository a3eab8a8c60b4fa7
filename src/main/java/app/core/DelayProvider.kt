/*
 * Picks the Delay used for main-thread scheduling, falling back to DefaultDelay when the flag is
 * off or the main dispatcher is missing or cannot delay.
 */
package app.core

object DelayProvider {
    fun createMainDelay(): Delay {
        if (!DelayProvider.isMainDelayEnabled) {
            return DefaultDelay
        }
        val dispatcher = AppDispatchers.getMain()
        return if (MainDispatcherChecker.isMissing(dispatcher) || dispatcher !is Delay) DefaultDelay
        else dispatcher
    }
    /**
     * Must stay above mainDelay, because object properties initialize in order and createMainDelay
     * would otherwise read false.
     */
    val isMainDelayEnabled: Boolean = getBooleanOrDefault("kotlinx.coroutines.main.delay", false)
    val mainDelay: Delay = createMainDelay()
}
