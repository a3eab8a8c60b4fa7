/*
 * Holds bitmaps in memory by string key through one process-wide LRU cache whose size is counted
 * in kilobytes.
 */
package app.core

import android.graphics.Bitmap
import android.util.LruCache
import kotlin.math.min

interface BitmapCache {
    fun put(key: String, bitmap: Bitmap)
    fun get(key: String): Bitmap?
    fun clear()

    object MemoryBitmapCache : BitmapCache {

        // The budget is an eighth of the heap limit in KB, capped at 10240; a 256 MB heap gives
        // 32768, so 10240 applies.
        private val maxSizeKb = min(
            (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt(),
            10240
        )

        private val cache = object : LruCache<String, Bitmap>(maxSizeKb) {

            // Because of integer division, bitmaps under 1 KB weigh zero.
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024
            }
        }

        override fun put(key: String, bitmap: Bitmap) {
            cache.put(key, bitmap)
        }

        override fun get(key: String): Bitmap? {
            return cache.get(key)
        }

        override fun clear() {
            cache.evictAll()
        }
    }

}
