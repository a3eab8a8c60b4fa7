/*
 * Empty immutable set shared through EMPTY: size, hash code and array bounds are all 0, contains
 * returns false for any argument, and iteration goes through an empty list view.
 */
package app.core;

import java.util.Iterator;

public final class EmptyImmutableList extends ImmutableSetBase {

    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Both arrays are the zero-length EMPTY_ARRAY, so this instance holds no elements.
     */
    public static final EmptyImmutableList EMPTY =
            new EmptyImmutableList(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);
    public final transient Object[] elements;
    public final transient Object[] table;

    public EmptyImmutableList(Object[] elements, int i, Object[] table, int i2, int i3) {
        this.elements = elements;
        this.table = table;
    }

    @Override
    public final int copyIntoArray(Object[] objArr, int i) {
        // Copies zero elements and returns 0, leaving objArr untouched whatever offset i is
        // passed.
        System.arraycopy(this.elements, 0, objArr, 0, 0);
        return 0;
    }

    @Override
    public final int arrayStart() {
        return 0;
    }

    @Override
    public final int arrayEnd() {
        return 0;
    }

    @Override
    public final boolean contains(Object obj) {
        Object[] objArr = this.table;
        if (obj == null) {
            return false;
        }
        int length = objArr.length;
        return false;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    /**
     * The list view is always ArrayBackedList.EMPTY, which iterator() walks from index 0.
     */
    @Override
    public final ImmutableCollectionBase createAsList() {
        ListIteratorBase listIterator = ImmutableCollectionBase.EMPTY_ITERATOR;
        return ArrayBackedList.EMPTY;
    }

    @Override
    public final int hashCode() {
        // 0 matches the Set hash contract for a set with no elements, since that hash is the sum
        // of the element hashes.
        return 0;
    }

    @Override
    public final Iterator iterator() {
        return asList().listIterator(0);
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final int size() {
        return 0;
    }
}
