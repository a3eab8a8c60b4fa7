/*
 * Wraps an Android Bundle, and each typed put method writes its key and value straight into it.
 */
package app.core

import android.os.Bundle

class BundleWriter {
    val bundle = Bundle()

    fun putDouble(key: String, value: Double) {
        bundle.putDouble(key, value)
    }

    fun putString(key: String, value: String) {
        bundle.putString(key, value)
    }

    fun putLong(key: String, value: Long) {
        bundle.putLong(key, value)
    }
}
