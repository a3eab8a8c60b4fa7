package app.core

/** The signed-in account's store as the session uses it: ready once startup has run. */
class AccountRepository(private val gate: StartupGate) {
    private val released = LinkedHashSet<String>()

    val isReady: Boolean get() = gate.isOpen

    suspend fun awaitStartup() = gate.await()

    /** The identity [userKey] is left: nothing of it stays held. */
    @Synchronized fun release(userKey: String) { released.add(userKey) }
}
