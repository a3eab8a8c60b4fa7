/*
 * Caches bitmap holders in an LruCache measured in kilobytes, by default an eighth of the maximum
 * heap; access is synchronized on the instance, and entries are keyed by the key's hash code
 * string.
 */
package app.core

import android.util.LruCache

class ImageCache(val maxSize: Int = ((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8)) {
    val cache: BitmapLruCache = BitmapLruCache(maxSize)

    fun getBitmap(key: String): BitmapHolder2? {
        synchronized(this) {
            return cache.get(keyFor(key))
        }
    }

    fun putBitmap(key: String, image: BitmapHolder2) {
        synchronized(this) {
            // An existing entry is kept, not replaced.
            if (cache.get(keyFor(key)) == null) {
                cache.put(keyFor(key), image)
            }
        }
    }

    fun keyFor(key: String): String = key.hashCode().toString()

    class BitmapLruCache(maxSize: Int) : LruCache<String, BitmapHolder2>(maxSize) {
        override fun sizeOf(key: String, image: BitmapHolder2): Int = image.bitmap.byteCount / 1024
    }
}
