/*
 * Stores vector entries weakly, keyed by theme and id. `set` wraps each entry in a weak reference.
 * `get` returns null when the key is absent or the entry has been collected. `prune` removes
 * entries that the platform says need new resources for the given change mask, along with keys
 * whose entries were already collected. Callers should prune after a configuration change and
 * before reading again.
 */
package app.core

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.ui.graphics.vector.ImageVector
import java.lang.ref.WeakReference

/** Caches image vectors per theme and resource id, pruned on configuration changes. */
@PublishedApi
internal class ImageVectorCache {
    data class Key(
        val theme: Resources.Theme,
        val id: Int,
    )

    data class ImageVectorEntry(val imageVector: ImageVector, val configFlags: Int)

    /**
     * An entry survives only while something else holds it strongly, and a collected entry leaves
     * its key behind until prune or clear runs.
     */
    private val map = HashMap<Key, WeakReference<ImageVectorEntry>>()

    operator fun set(key: Key, entry: ImageVectorEntry) {
        map[key] = WeakReference(entry)
    }

    operator fun get(key: Key): ImageVectorEntry? =
        map[key]?.get()

    fun prune(configChanges: Int) {
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            // A null value here means the entry was garbage-collected, so its key is also removed.
            val entry = iterator.next().value.get()
            if (
                entry == null ||
                Configuration.needNewResources(configChanges, entry.configFlags)
            ) {
                // Removing through the iterator avoids a concurrent-modification failure during
                // the loop.
                iterator.remove()
            }
        }
    }

    fun clear() {
        map.clear()
    }
}
