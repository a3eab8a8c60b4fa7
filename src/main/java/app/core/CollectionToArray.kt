@file:JvmName("CollectionToArray")

package app.core

/**
 * Shared by every empty result; because it has zero length, nothing can be written into it.
 */
private val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

/**
 * Upper bound for growth, kept below Int.MAX_VALUE.
 */
private const val MAX_SIZE: Int = Int.MAX_VALUE - 2

/**
 * Implementation of [Collection.toArray], similar to `java.util.ArrayList.toArray()`.
 */
@JvmName("toArray")
public fun toArrayImpl(collection: Collection<*>): Array<Any?> {
  val size = collection.size
  if (size == 0) return EMPTY

  val iterator = collection.iterator()
  // size and the iterator can disagree if the collection changes, so the iterator decides how many
  // elements are copied.
  if (!iterator.hasNext()) return EMPTY
  var result = arrayOfNulls<Any?>(size)
  var i = 0
  while (true) {
    result[i++] = iterator.next()
    if (i >= result.size) {
      if (!iterator.hasNext()) return result
      // Grows by about 1.5x, for example i=10 gives 15. The unsigned shift keeps the value right
      // even when i*3+1 passes Int.MAX_VALUE.
      var capacity = (i * 3 + 1) ushr 1
      // On overflow fall back to the maximum array size; throw `OutOfMemoryError` once that is reached.
      if (capacity <= i) {
        if (i >= MAX_SIZE) throw OutOfMemoryError()
        capacity = MAX_SIZE
      }
      result = result.copyOf(capacity)
    } else if (!iterator.hasNext()) {
      // Trims the array when the iterator yields fewer elements than size.
      return result.copyOf(i)
    }
  }
}

/**
 * Implementation of [Collection.toArray], similar to `java.util.ArrayList.toArray(T[] a)`.
 */
@JvmName("toArray")
public fun toArrayImpl(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
  // A null array throws, as Collection.toArray(T[]) requires.
  if (array == null) throw NullPointerException()
  val size = collection.size
  if (size == 0) {
    // Per the toArray(T[]) contract, the slot after the last element is set to null when the array
    // has room.
    if (array.isNotEmpty()) array[0] = null
    return array
  }

  val iterator = collection.iterator()
  if (!iterator.hasNext()) {
    if (array.isNotEmpty()) array[0] = null
    return array
  }
  // A larger result keeps the component type of the given array.
  var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
  var i = 0
  while (true) {
    result[i++] = iterator.next()
    if (i >= result.size) {
      if (!iterator.hasNext()) return result
      var capacity = (i * 3 + 1) ushr 1
      // On overflow fall back to the maximum array size; throw `OutOfMemoryError` once that is reached.
      if (capacity <= i) {
        if (i >= MAX_SIZE) throw OutOfMemoryError()
        capacity = MAX_SIZE
      }
      result = result.copyOf(capacity)
    } else if (!iterator.hasNext()) {
      // The null terminator is written only into the caller's own array; a grown copy is trimmed
      // instead.
      if (result === array) {
        array[i] = null // terminate with null
        return array
      }
      return result.copyOf(i)
    }
  }
}
