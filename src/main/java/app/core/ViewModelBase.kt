package app.core

import androidx.lifecycle.ViewModel

abstract class ViewModelBase : ViewModel() {
    private val closeables: CloseableRegistry? = CloseableRegistry()

    // The owner's ViewModelStore clears the ViewModel: the registered closeables close, then onCleared.
    init {
        super.addCloseable(AutoCloseable { closeables?.close() })
    }

    override fun addCloseable(closeable: AutoCloseable) {
        closeables?.addCloseable(closeable)
    }

    // Keyed closeables are kept by ViewModel itself, where its getCloseable(key) finds them.
    fun putCloseable(key: String, closeable: AutoCloseable) {
        addCloseable(key, closeable)
    }

    /**
     * Registered closeables are closed before onCleared runs, so overrides cannot rely on them.
     */
    fun clear() {
        closeables?.close()
        onCleared()
    }

    public override fun onCleared() {
    }
}
