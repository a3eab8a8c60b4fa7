/*
 * Caches one computed value per Class; racing misses may each run compute, yet putIfAbsent hands
 * every caller the first stored value.
 */
package app.core

import java.util.concurrent.ConcurrentHashMap

class ClassValueCache2<V>(private val compute: (Class<*>) -> V) : ClassCache<V>() {
    private val values = ConcurrentHashMap<Class<*>, V>()

    override fun get(key: Class<*>): V =
        values[key]
            ?: compute(key).let { values.putIfAbsent(key, it) ?: it }
}
