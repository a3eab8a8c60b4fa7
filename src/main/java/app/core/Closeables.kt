package app.core

/** Closing of the closeables a ViewModel keeps (see CloseableRegistry). */
internal object Closeables {
    @JvmStatic
    fun closeNow(closeable: AutoCloseable) {
        closeable.close()
    }
}
