/*
 * Tracks resources to be closed together: plain ones in an insertion-ordered set and keyed ones in
 * an insertion-ordered map, both guarded by one lock. After close() runs, anything added later is
 * closed at once instead of being stored.
 */
package app.core

import kotlin.jvm.Volatile

internal class CloseableRegistry {
	private val lock = SyncLock()

	private val keyedCloseables: MutableMap<String, AutoCloseable> = LinkedHashMap()

	private val closeables: MutableSet<AutoCloseable> = LinkedHashSet()

	@Volatile
	private var closed = false

	fun addCloseable(closeable: AutoCloseable) {
		if (closed) closeQuietly(closeable) else synchronized(lock) { closeables.add(closeable) }
	}

	/**
	 * Storing under a key that is already present closes the resource it replaces, and that close
	 * happens after the lock is released.
	 */
	fun addKeyedCloseable(key: String, closeable: AutoCloseable) {
		if (closed) {
			closeQuietly(closeable)
			return
		}

		val previous: AutoCloseable?

		synchronized(lock) {
			previous = keyedCloseables.put(key, closeable)
		}

		closeQuietly(previous)
	}

	fun <T : AutoCloseable> getKeyedCloseable(key: String): T? {
		synchronized(lock) {
			return keyedCloseables[key] as T?
		}
	}

	fun close() {
		if (closed) {
			return
		}

		closed = true

		synchronized(lock) {
			// Keyed resources are closed before plain ones, each group in insertion order.
			for (closeable in keyedCloseables.values) {
				closeQuietly(closeable)
			}

			for (closeable in closeables) {
				closeQuietly(closeable)
			}

			closeables.clear()
		}
	}

	private fun closeQuietly(closeable: AutoCloseable?) {
		if (closeable != null) {
			try {
				Closeables.closeNow(closeable)
			} catch (e: Exception) {
				throw RuntimeException(e)
			}
		}
	}
}
