package app.core

import android.content.res.Resources
import android.util.TypedValue
import androidx.collection.MutableIntObjectMap

/**
 * A synchronized cache of resolved typed values, keyed by resource id.
 */
internal class ResourceValueCache {
    /**
     * Every access goes through synchronized(this) because this map is not thread-safe.
     */
    private val cache = MutableIntObjectMap<TypedValue>()

    /**
     * Removes all entries in this cache.
     */
    fun clear() {
        synchronized(this) {
            cache.clear()
        }
    }

    /**
     * Returns the typed value for the specified [id], either from the cache or by
     * calling [Resources.getValue] on the specified [resources] object.
     */
    fun loadValue(resources: Resources, id: Int): TypedValue {
        synchronized(this) {
            // A miss resolves references (resolveRefs = true) and stores the result, so each id is
            // loaded from resources only once until clear().
            return cache[id] ?: run {
                val value = TypedValue()
                resources.getValue(id, value, true)
                cache.put(id, value)
                value
            }
        }
    }
}
