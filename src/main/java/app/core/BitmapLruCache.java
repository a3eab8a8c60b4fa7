/*
 * LRU cache of resources keyed by requests. Each entry is weighed by the resource's own size, the
 * cache shrinks on platform memory-trim signals, and every removed value is reported to a
 * listener.
 */
package app.core;

import android.annotation.SuppressLint;

public class BitmapLruCache extends BaseLruCache<Request3, Resource<?>> implements TrimListener {
    public Listener listener;

    public BitmapLruCache(long packedBitmapBytes) {
        super(packedBitmapBytes);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onTrimLevel(int level) {
        // BACKGROUND (40) and higher, such as COMPLETE (80), empty the cache. UI_HIDDEN (20) and
        // RUNNING_CRITICAL (15) halve it, so a max of 100 trims to 50. Lower levels such as
        // RUNNING_LOW (10) leave it untouched.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            evictAll();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(maxSize() / 2);
        }
    }

    @Override
    public void setListener(Listener l) {
        listener = l;
    }

    @Override
    public int sizeOf(Resource<?> resource) {
        // A null value falls back to the base class's size.
        return resource == null ? super.sizeOf(null) : resource.getSize();
    }

    @Override
    public void entryRemoved(Request3 key, Resource<?> oldValue) {
        // Null removals are skipped, so the listener only ever receives real resources.
        if (listener != null && oldValue != null) {
            listener.onEvicted(oldValue);
        }
    }
}
