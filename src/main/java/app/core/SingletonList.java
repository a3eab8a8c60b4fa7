/*
 * Read-only indexed container with one entry. It holds a single non-null value at a fixed index,
 * get returns that value only for that index, and iteration yields the value once.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SingletonList<T> extends IndexedArrayMap<T> {
   public final T value;
   public final int index;

   public SingletonList(T value, int index) {
      // Passes null to the parent; size, get and iteration here are served from this class's own
      // two fields.
      super(null);
      ParamChecks.checkNotNull(value, "value");
      this.value = value;
      this.index = index;
   }

   @Override
   public int getSize() {
      return 1;
   }

   @Override
   public void set(int position, T value) {
      ParamChecks.checkNotNull(value, "value");
      // Every set fails, even at the stored index. The null check runs first, so a null value
      // fails on that check instead.
      throw new IllegalStateException();
   }

   public final int getIndex() {
      return this.index;
   }

   public final T getValue() {
      return this.value;
   }

   @Override
   public T get(int position) {
      // Example: with index 3, get(3) returns the value, while get(0) or get(4) returns null.
      return position == this.index ? this.value : null;
   }

   @Override
   public Iterator<T> iterator() {
      final class SingleValueIterator implements Iterator<T>, ReadOnlyMarker {
         /**
          * True until the first call to next; after that hasNext reports false and next throws
          * NoSuchElementException.
          */
         public boolean nextState = true;

         @Override
         public boolean hasNext() {
            return this.nextState;
         }

         @Override
         public T next() {
            if (!this.nextState) {
               throw new NoSuchElementException();
            } else {
               this.nextState = false;
               return SingletonList.this.getValue();
            }
         }

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      }
      return new SingleValueIterator();
   }
}
