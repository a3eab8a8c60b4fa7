/*
 * Float navigation argument type named "float": reads and writes Bundle values through
 * BundleReader and BundleWriter, and parses text values with toFloat.
 */
package app.core

import android.os.Bundle

internal class FloatArgType : NavArgType<Float>(false) {
    override val name: String
        get() = "float"

    override fun get(bundle: Bundle, key: String): Float {
        return BundleReader(bundle).getFloat(key)
    }

    /**
     * toFloat throws NumberFormatException on text that is not a valid float.
     */
    override fun parseValue(value: String): Float {
        return value.toFloat()
    }

    override fun put(bundle: Bundle, key: String, value: Float) {
        BundleWriter(bundle).putFloat(key, value)
    }
}
