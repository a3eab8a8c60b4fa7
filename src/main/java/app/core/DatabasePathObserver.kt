package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/** Tells the SDK that a database path now belongs to another identity (SdkConfig.databasePathObserver). */
class DatabasePathObserver {
    private val observers = CopyOnWriteArrayList<Pair<CoroutineScope, (String, String?) -> Unit>>()

    /** On each change [invalidate] drops what is open at the path, then [onChanged] prepares it for the identity. */
    fun observe(scope: CoroutineScope, invalidate: (String) -> Unit, onChanged: (String, String?) -> Unit) {
        observers += scope to { path: String, identity: String? -> invalidate(path); onChanged(path, identity) }
    }

    fun publish(path: String, identity: String?) {
        observers.forEach { (scope, observer) -> scope.launch { observer(path, identity) } }
    }
}
