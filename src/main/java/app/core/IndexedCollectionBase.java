package app.core;

/** Implements most of a read-only collection in terms of {@link #get}. */
public abstract class IndexedCollectionBase<E> extends ImmutableCollection2<E> {

  /** Returns a list view that reads its elements through {@link #get}. */
  @Override
  public ImmutableArray<E> createAsList() {
    // The list holds no elements of its own; every read goes back to get, so get must accept
    // 0..size()-1.
    return new ImmutableArray<E>() {
      @Override
      public E get(int index) {
        return IndexedCollectionBase.this.get(index);
      }

      @Override
      public boolean isPartialView() {
        return IndexedCollectionBase.this.isPartialView();
      }

      @Override
      public int size() {
        return IndexedCollectionBase.this.size();
      }
    };
  }

  @Override
  public ReadOnlyIterator<E> iterator() {
    // Both iteration and copying go through the list view from asList.
    return asList().iterator();
  }

  @Override
  public int copyIntoArray(Object[] dst, int offset) {
    return asList().copyIntoArray(dst, offset);
  }

  public abstract E get(int index);
}
