/*
 * Keeps a mutable, string-keyed map of entries inside a ViewModelBase subclass.
 */
package app.core

class CloseableStore: ViewModelBase() {
    val closeables = mutableMapOf<String, androidx.lifecycle.v>()
}
