/*
 * Extension helpers that read typed values from an Android Bundle, either ending in
 * BundleKeys.throwMissing when a key is absent or giving null. Primitive getters cannot report
 * absence, so the primitive readers read once with a sentinel default. Only when that sentinel
 * comes back do they read again with a different default, which tells a stored sentinel apart from
 * a missing key. Array, list, string and Bundle readers treat a null result as missing. Equality
 * and hashing go to BundleUtils.
 */
package app.core

import android.os.Bundle
import android.os.Parcelable
import kotlin.reflect.KClass

public fun Bundle.asBundle(): Bundle = this

public fun Bundle.hasKey(key: String): Boolean = containsKey(key)

public fun Bundle.equalsBundle(other: Bundle): Boolean = BundleUtils.equal(this, other)

public fun Bundle.hashOf(): Int = BundleUtils.hash(this)

public fun Bundle.requireBoolean(key: String): Boolean {
  val defaultResult = false
  val result = getBoolean(key, defaultResult)
  // A stored false and a missing key both read as false; probing with true tells them apart.
  if (result == defaultResult) {
    if (getBoolean(key, true)) {
      // Reached only when both reads returned their defaults, so the key is absent or holds a
      // value of another type; Bundle getters return the default on a type mismatch.
      BundleKeys.throwMissing(key)
    }
  }
  return result
}

public fun Bundle.requireBooleanArray(key: String): BooleanArray {
  val result = getBooleanArray(key)
  if (result == null) {
    // throwMissing must not return, because its Nothing type is what lets the nullable result be
    // returned as non-null here and in the other require readers.
    BundleKeys.throwMissing(key)
  }
  return result
}

/**
 * Missing key: the first read gives false, the probe with true gives true, so the result is null.
 * Stored false: the probe also gives false, so the result is false.
 */
public fun Bundle.getBooleanOrNull(key: String): Boolean? {
  val sentinel = false
  val result = getBoolean(key, sentinel)
  return if (result == sentinel) {
    if (getBoolean(key, true)) {
      null
    } else {
      result
    }
  } else result
}

/**
 * Stored Float.MIN_VALUE: the probe returns MIN_VALUE, not MAX_VALUE, so it is returned. Missing
 * key: the probe returns MAX_VALUE, so it throws.
 */
public fun Bundle.requireFloat(key: String): Float {
  val defaultResult = Float.MIN_VALUE
  val result = getFloat(key, defaultResult)
  if (result == defaultResult) {
    if (getFloat(key, Float.MAX_VALUE) == Float.MAX_VALUE) {
      BundleKeys.throwMissing(key)
    }
  }
  return result
}

public fun Bundle.requireFloatArray(key: String): FloatArray {
  val result = getFloatArray(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

/**
 * Same two-read check as requireFloat, with Int.MIN_VALUE as the sentinel and Int.MAX_VALUE as the
 * probe.
 */
public fun Bundle.requireInt(key: String): Int {
  val defaultResult = Int.MIN_VALUE
  val result = getInt(key, defaultResult)
  if (result == defaultResult) {
    if (getInt(key, Int.MAX_VALUE) == Int.MAX_VALUE) {
      BundleKeys.throwMissing(key)
    }
  }
  return result
}

public fun Bundle.requireIntArray(key: String): IntArray {
  val result = getIntArray(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

public fun Bundle.requireLong(key: String): Long {
  val defaultResult = Long.MIN_VALUE
  val result = getLong(key, defaultResult)
  if (result == defaultResult) {
    if (getLong(key, Long.MAX_VALUE) == Long.MAX_VALUE) {
      BundleKeys.throwMissing(key)
    }
  }
  return result
}

public fun Bundle.requireLongArray(key: String): LongArray {
  val result = getLongArray(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

/**
 * klass.java hands the runtime class to BundleCompat, so the element type is checked at runtime
 * rather than erased.
 */
public fun <T : Parcelable> Bundle.requireParcelableList(key: String, klass: KClass<T>): List<T> {
  val result = BundleCompat.getParcelableArrayList(this, key, klass.java)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

public fun Bundle.requireBundle(key: String): Bundle {
  val result = getBundle(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

/**
 * Works because Bundle is itself Parcelable.
 */
public fun Bundle.requireBundleList(key: String): List<Bundle> {
  return requireParcelableList(key, Bundle::class)
}

public fun Bundle.getBundleOrNull(key: String): Bundle? {
  return getBundle(key)
}

public fun Bundle.requireString(key: String): String {
  val result = getString(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

public fun Bundle.requireStringArray(key: String): Array<String> {
  val result = getStringArray(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

public fun Bundle.requireStringList(key: String): List<String> {
  val result = getStringArrayList(key)
  if (result == null) {
    BundleKeys.throwMissing(key)
  }
  return result
}

public fun Bundle.getStringListOrNull(key: String): List<String>? {
  return getStringArrayList(key)
}

public fun Bundle.isEmpty(): Boolean = isEmpty

/**
 * get(key) alone returns null both for a missing key and for a key mapped to null, so the
 * containsKey check separates the two.
 */
public fun Bundle.hasNullValue(key: String): Boolean = hasKey(key) && get(key) == null

public fun Bundle.size(): Int = size()

/**
 * Inside buildMap, this is the map being built, so bundle reads need this@toMap. The map is
 * presized to the bundle's size and filled in keySet iteration order.
 */
public fun Bundle.toMap(): Map<String, Any?> = buildMap(size()) {
  for (key in keySet()) {
    put(key, this@toMap.get(key))
  }
}
