package app.core

/**
 * An inline class wrapper for [LongArray] to add unsigned integer support.
 *
 * @param storage the underlying [LongArray] used to store values.
 * @constructor constructs a new [ULongArray] that stores values in the supplied [storage] array.
 */
@JvmInline
public value class ULongArray(
  @PublishedApi
  internal val storage: LongArray,
) : Collection<ULong> {
  /** Creates a new array of the given [size] with all elements set to zero. */
  public constructor(size: Int) : this(LongArray(size))

  /**
   * The stored bits are read back as unsigned. For example, a stored -1L reads as
   * 18446744073709551615.
   */
  public fun getElement(index: Int): ULong = storage[index].toULong()

  public fun setElement(index: Int, value: ULong) {
    // A value above Long.MAX_VALUE is stored as a negative long with the same bits.
    storage[index] = value.toLong()
  }

  override fun contains(element: ULong): Boolean
      = storage.contains(element.toLong())

  /**
   * The result is false if any element is not a ULong, which is possible through an unchecked
   * cast. An empty collection gives true.
   */
  override fun containsAll(elements: Collection<ULong>): Boolean
      = (elements as Collection<*>).all { it is ULong && storage.contains(it.toLong()) }

  override val size: Int
    get() = storage.size

  override fun isEmpty(): Boolean
      = storage.isEmpty()

  override fun iterator(): Iterator<ULong>
      = ULongArrayIterator(storage)

  override fun toString(): String
      = "ULongArray(storage=${storage.contentToString()})"

  private class ULongArrayIterator (
    private val array: LongArray,
  ) : Iterator<ULong> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): ULong {
      // Reading past the end throws NoSuchElementException with the index, as the Iterator
      // contract requires.
      if (index >= array.size) throw NoSuchElementException(index.toString())
      return array[index++].toULong()
    }
  }
}
