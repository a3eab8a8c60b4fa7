package app.core

abstract class ViewModelBase {
    private val closeables: CloseableRegistry? = CloseableRegistry()

    open fun addCloseable(closeable: AutoCloseable) {
        closeables?.addCloseable(closeable)
    }

    fun putCloseable(key: String, closeable: AutoCloseable) {
        closeables?.addKeyedCloseable(key, closeable)
    }

    /**
     * Registered closeables are closed before onCleared runs, so overrides cannot rely on them.
     */
    fun clear() {
        closeables?.close()
        onCleared()
    }

    fun <T : AutoCloseable> getCloseable(key: String): T? = closeables?.getKeyedCloseable<T?>(key)

    open fun onCleared() {
    }
}
