package app.core

import com.beltelix.app.wedevotebible.model.EntityMapper

/** The SDK's holder of the opened local databases, one per path, and the gate that opens after bootstrap. */
class DBCache(internal val sdkConfig: SdkConfig, private val entityMapper: EntityMapper) {
    val databaseGate = DatabaseGate()
    private val opened = LinkedHashMap<String, Pair<Any, () -> Unit>>()
    /** Prepares a user's databases for an identity (set by the session layer). */
    var identityPreparer: ((String) -> Boolean)? = null
        private set
    fun setIdentityPreparer(preparer: (String) -> Boolean) { identityPreparer = preparer }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> open(path: String, create: () -> T, close: (T) -> Unit): T =
        opened.getOrPut(path) { create().let { it to { close(it) } } }.first as T

    /** Closes and forgets what is open at [path]; the next use opens it again. */
    @Synchronized
    fun invalidateDatabasePath(path: String) {
        opened.remove(path)?.second?.invoke()
    }

    /** Bootstrap done: everything opened before it is closed, and database work may start. */
    @Synchronized
    fun resetSdkConfig() {
        opened.values.forEach { it.second() }
        opened.clear()
        databaseGate.open()
    }
}
