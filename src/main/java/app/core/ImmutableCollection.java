package app.core;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollection<E> extends AbstractCollection<E>
    implements Serializable {

  /** Returns an iterator across the elements in this collection. */
  @Override
  public abstract UnmodifiableIterator<E> iterator();

  public abstract boolean isPartialView();

  public abstract static class Builder<E> {
    /**
     * Grows to about 1.5x plus one: old 10 and min 12 give 16. If that is still short, it rounds
     * up to a power of two: old 10 and min 40 give 64.
     */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
      // A negative minimum means size plus the extra count overflowed int.
      if (minCapacity < 0) {
        throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
      }
      if (minCapacity <= oldCapacity) {
        return oldCapacity;
      }
      // careful of overflow!
      int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
      if (newCapacity < minCapacity) {
        newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
      }
      // Either sum above can wrap negative near the int limit, so the result is clamped to
      // MAX_VALUE.
      if (newCapacity < 0) {
        newCapacity = Integer.MAX_VALUE;
      }
      return newCapacity;
    }

    /**
     * Adds {@code element} to the collection being built.
     *
     * @param element the element to add
     * @return this {@code Builder} instance
     */
    public abstract Builder<E> add(E element);

    /**
     * Adds each element of {@code elements} to the collection being built.
     *
     * @param elements the elements to add
     * @return this {@code Builder} instance
     */
    public Builder<E> addAll(Iterable<? extends E> elements) {
      for (E element : elements) {
        add(element);
      }
      return this;
    }
  }

  public abstract static class ArrayBuilder<E> extends Builder<E> {
    public Object[] contents;
    public int size;
    /**
     * When set, the next ensureCapacity copies contents even without growth, then clears the flag.
     */
    public boolean forceCopy;

    public ArrayBuilder(int initialCapacity) {
      ArgumentChecks.checkNonnegative(initialCapacity, "initialCapacity");
      this.contents = new Object[initialCapacity];
      this.size = 0;
    }

    @Override
    public Builder<E> addAll(Iterable<? extends E> elements) {
      if (elements instanceof Collection<?>) {
        Collection<?> collection = (Collection<?>) elements;
        // Reserves room for the whole collection first, so the bulk copy below stays within
        // contents.
        ensureCapacity(collection.size());
        if (collection instanceof ImmutableCollection<?>) {
          ImmutableCollection<?> immutableCollection = (ImmutableCollection<?>) collection;
          // copyIntoArray returns the new end index, which becomes size.
          size = immutableCollection.copyIntoArray(contents, size);
          return this;
        }
      }
      // Other iterables go element by element through add(), which subclasses define.
      super.addAll(elements);
      return this;
    }

    public ArrayBuilder<E> append(E t) {
      CheckUtils.checkNotNull(t);
      ensureCapacity(1);
      // A null element is rejected before any space is reserved.
      contents[size++] = t;
      return this;
    }

    /**
     * Appends all of {@code elements}.
     *
     * @param elements the elements to append
     * @return this {@code Builder} instance
     */
    public Builder<E> appendAll(E... elements) {
      appendArray(elements, elements.length);
      return this;
    }

    public final void appendArray(Object[] array, int n) {
      // Only the first n entries are checked and copied, and n may be below array.length.
      ArrayChecks.checkElementsNotNull(array, n);
      ensureCapacity(n);
      System.arraycopy(array, 0, contents, size, n);
      size += n;
    }

    /** Makes room for {@code additionalCount} more elements, copying if a copy is forced. */
    public final void ensureCapacity(int additionalCount) {
      Object[] contents = this.contents;
      // Capacity is requested for size plus the new count, not for the count alone.
      int newCapacity = Builder.expandedCapacity(contents.length, size + additionalCount);
      if (newCapacity > contents.length || forceCopy) {
        this.contents = Arrays.copyOf(this.contents, newCapacity);
        forceCopy = false;
      }
    }
  }

  public ImmutableArray<E> asList() {
    if (isEmpty()) {
      return ImmutableArray.empty();
    }
    return ImmutableArray.fromArray(toArray());
  }

  @Override
  public abstract boolean contains(Object object);

  /**
   * Guaranteed to throw an exception and leave the collection unmodified.
   *
   * @throws UnsupportedOperationException always
   * @deprecated Unsupported operation.
   */
  @Deprecated
  @Override
  public final boolean add(E e) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the collection unmodified.
   *
   * @throws UnsupportedOperationException always
   * @deprecated Unsupported operation.
   */
  @Deprecated
  @Override
  public final boolean remove(Object object) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the collection unmodified.
   *
   * @throws UnsupportedOperationException always
   * @deprecated Unsupported operation.
   */
  @Deprecated
  @Override
  public final boolean addAll(Collection<? extends E> newElements) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the collection unmodified.
   *
   * @throws UnsupportedOperationException always
   * @deprecated Unsupported operation.
   */
  @Deprecated
  @Override
  public final boolean removeAll(Collection<?> oldElements) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the collection unmodified.
   *
   * @throws UnsupportedOperationException always
   * @deprecated Unsupported operation.
   */
  @Deprecated
  @Override
  public final boolean retainAll(Collection<?> elementsToKeep) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the collection unmodified.
   *
   * @throws UnsupportedOperationException always
   * @deprecated Unsupported operation.
   */
  @Deprecated
  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  /**
   * Copies the contents of this immutable collection into the specified array at the specified
   * offset. Returns {@code offset + size()}.
   */
  public int copyIntoArray(Object[] dst, int offset) {
    // dst must have room for offset plus size() entries. Otherwise ArrayIndexOutOfBoundsException
    // is thrown after some elements are written.
    UnmodifiableIterator<E> itr = this.iterator();
    while (itr.hasNext()) {
      dst[offset] = itr.next();
      offset++;
    }
    return offset;
  }

  @Override
  public Spliterator<E> spliterator() {
    // These flags promise no nulls and a stable order, so subclasses must keep both.
    return Spliterators.spliterator(
        this, Spliterator.IMMUTABLE | Spliterator.NONNULL | Spliterator.ORDERED);
  }

  /** Empty array handed to {@link #toArray(Object[])} by {@link #toArray()}. */
  public static final Object[] EMPTY_ARRAY = new Object[0];

  /** Returns the backing array, or {@code null} if there is none. */
  public Object[] internalArray() {
    // A subclass with a backing array overrides this together with internalArrayStart and
    // internalArrayEnd, which throw unless overridden.
    return null;
  }

  public int internalArrayStart() {
    throw new UnsupportedOperationException();
  }

  public int internalArrayEnd() {
    throw new UnsupportedOperationException();
  }

  /** Returns a new array of the same size as the collection. */
  @Override
  public final Object[] toArray() {
    // For an empty collection this returns the shared EMPTY_ARRAY itself. Otherwise it takes the
    // too-small branch below.
    return toArray(EMPTY_ARRAY);
  }

  @Override
  public final <T> T[] toArray(T[] other) {
    CheckUtils.checkNotNull(other);
    int size = size();

    if (other.length < size) {
      Object[] internal = internalArray();
      if (internal != null) {
        return ArraySlices.toArray(internal, internalArrayStart(), internalArrayEnd(), other);
      }
      other = ArrayChecks.newArray(other, size);
    } else if (other.length > size) {
      // Only the slot right after the last element is nulled, as the Collection.toArray contract
      // requires. Later slots keep their contents.
      other[size] = null;
    }
    copyIntoArray(other, 0);
    return other;
  }
}
