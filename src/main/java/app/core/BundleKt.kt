package app.core

import android.os.Bundle
import android.os.Parcelable

/**
 * Returns the same instance, not a copy, so changes to the result also change the receiver.
 */
fun Bundle.toBundle(): Bundle = this

/**
 * Adds all the mappings from the given [Bundle] to this [Bundle].
 */
inline fun Bundle.putAll(from: Bundle) { putAll(from) }

/**
 * [Bundle] key-value store modification.
 *
 * Each inserter function in this file correlates to a single [Bundle] 'put' method, taking two arguments
 * (the key and the new value) and adding a mapping to the given bundle, optionally overriding an existing value for
 * the same key.
 *
 *
 * Adds the given [Boolean] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putBoolean(key: String, value: Boolean) { putBoolean(key, value) }

/**
 * Adds the given [BooleanArray] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putBooleanArray(key: String, value: BooleanArray) { putBooleanArray(key, value) }

/**
 * Adds the given [Float] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putFloat(key: String, value: Float) { putFloat(key, value) }

/**
 * Adds the given [FloatArray] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putFloatArray(key: String, value: FloatArray) { putFloatArray(key, value) }

/**
 * Adds the given [Int] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putInt(key: String, value: Int) { putInt(key, value) }

/**
 * Adds the given [IntArray] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putIntArray(key: String, value: IntArray) { putIntArray(key, value) }

/**
 * Adds the given [Long] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putLong(key: String, value: Long) { putLong(key, value) }

/**
 * Adds the given [LongArray] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putLongArray(key: String, value: LongArray) { putLongArray(key, value) }

/**
 * Adds a null [String] value for the given [key], replacing any existing value for that key.
 */
inline fun Bundle.putNullString(key: String) = putString(key, null)

/**
 * Adds the given [Parcelable] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun <reified T : Parcelable> Bundle.putParcelable(key: String, value: T) {
    // Bundle's own member takes precedence over this extension, so the call goes to the platform
    // method and does not recurse. The same holds for the other put functions here that share a
    // member's name and parameters.
    putParcelable(key, value)
}

/**
 * Adds the given [List] of [Parcelable] values to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun <reified T : Parcelable> Bundle.putParcelableList(key: String, value: List<T>) {
    // putParcelableArrayList takes an ArrayList, so the list is converted first. putBundleList
    // relies on this, since Bundle is itself Parcelable.
    putParcelableArrayList(key, value.toArrayList())
}

/**
 * Adds the given [Bundle] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putBundle(key: String, value: Bundle) { putBundle(key, value) }

/**
 * Adds the given [List] of [Bundle] values to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putBundleList(key: String, value: List<Bundle>) { putParcelableList(key, value) }

/**
 * Adds the given [String] value to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putString(key: String, value: String) { putString(key, value) }

/**
 * Adds the given [Array] of [String] values to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putStringArray(key: String, value: Array<String>) {
    // This resolves to the Bundle member, not to this extension, so it does not recurse.
    putStringArray(key, value)
}

/**
 * Adds the given [List] of [String] values to the key-value store with the given [key].
 * If a value with [key] already exists, it is replaced.
 */
inline fun Bundle.putStringList(key: String, value: List<String>) {
    // putStringArrayList takes an ArrayList, so the list is converted before storing.
    putStringArrayList(key, value.toArrayList())
}

/**
 * Removes the mapping with the given [key] from this [Bundle] if it exists.
 */
inline fun Bundle.removeKey(key: String) = remove(key)
