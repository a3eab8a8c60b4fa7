/*
 * Abstract base for immutable navigable sets that are ordered and deduplicated by a comparator.
 * The static factories sort an element array, keep one element of each run that compares equal,
 * and wrap the result in a RegularSortedSet; where they can, they reuse an existing set or the
 * shared empty set. The public range methods check their arguments and hand off to the abstract
 * create methods, and the poll methods throw. Builder collects elements and builds through
 * copyOfArray.
 */
package app.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.NavigableSet;

abstract public class SortedImmutableSet<E> extends ImmutableCollection2<E> implements NavigableSet<E>, Sortable<E> {
    /**
     * Defines both order and equality: elements that compare as 0 count as one element.
     */
    public final transient Comparator<? super E> comparator;

    /**
     * Cached reverse view, filled on the first call of descendingSet.
     */
    public transient SortedImmutableSet<E> descending;

    public SortedImmutableSet(Comparator<? super E> comparator) {
        this.comparator = comparator;
    }

    // Sorts the first n elements in place, keeps one of each equal run and wraps the result.
    public static <E> SortedImmutableSet<E> copyOfArray(
            Comparator<? super E> comparator, int n, E... a) {
        // An empty request returns before the null check, so an n of 0 yields the empty set
        // whatever a holds.
        if (n == 0) {
            return emptySet(comparator);
        }
        ArrayChecks.checkElementsNotNull(a, n);
        // The caller's array is sorted and overwritten in place, so it must be one the caller no
        // longer needs.
        Arrays.sort(a, 0, n, comparator);
        int uniques = 1;
        // Sorting puts equal elements next to each other, so comparing with the last kept element
        // is enough. For example, [1, 1, 2, 3, 3] keeps the first 1, writes 2 to slot 1 and 3 to
        // slot 2, and ends with uniques at 3 and [1, 2, 3] in front.
        for (int i = 1; i < n; i++) {
            E element = a[i];
            if (comparator.compare(element, a[uniques - 1]) != 0) {
                a[uniques++] = element;
            }
        }
        // Clears the slots past the kept elements so the array holds no references to the dropped
        // ones.
        Arrays.fill(a, uniques, n, null);
        // Trims to a new array only when less than half of it is used: with length 10 and 4 kept
        // elements it copies, while with 5 kept the array is reused.
        Object[] y = uniques < a.length / 2 ? Arrays.copyOf(a, uniques) : a;
        return new RegularSortedSet<>(ImmutableArray.fromArray(y, uniques), comparator);
    }

    public static <E> SortedImmutableSet<E> copyOfCollection(
            Comparator<? super E> comparator,
            Collection<? extends E> elements) {
        return copyOf(comparator, elements);
    }

    @SuppressWarnings("unchecked")
    public static <E> SortedImmutableSet<E> copyOf(
            Comparator<? super E> comparator, Iterable<? extends E> elements) {
        CheckUtils.checkNotNull(comparator);
        // A set with the same comparator is returned as is, unless it is a partial view; a partial
        // view is copied like any other iterable.
        if (ComparatorUtils.hasSameComparator(comparator, elements) && elements instanceof SortedImmutableSet) {
            SortedImmutableSet<E> original = (SortedImmutableSet<E>) elements;
            if (!original.isPartialView()) {
                return original;
            }
        }

        Object[] array = IterableUtils.toArray(elements);
        return copyOfArray(comparator, array.length, (E[]) array);
    }

    @SuppressWarnings("unchecked")
    public static <E> RegularSortedSet<E> emptySet(Comparator<? super E> comparator) {
        // Natural ordering shares one empty-set constant; any other comparator gets a new empty
        // set on each call.
        if (NaturalOrdering2.instance().equals(comparator)) {
            return (RegularSortedSet<E>) RegularSortedSet.NATURAL_EMPTY_SET;
        } else {
            return new RegularSortedSet<>(ImmutableArray.empty(), comparator);
        }
    }

    @Override
    public SortedImmutableSet<E> descendingSet() {
        SortedImmutableSet<E> result = descending;
        if (result == null) {
            // Links the new view back to this set, so the descending view of the descending view
            // returns this one without building another.
            result = descending = createDescendingSet();
            result.descending = this;
        }
        return result;
    }

    public abstract SortedImmutableSet<E> createDescendingSet();

    @Override
    @Deprecated
    public final E pollFirst() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final E pollLast() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SortedImmutableSet<E> headSet(E toElement, boolean inclusive) {
        return createHeadSet(CheckUtils.checkNotNull(toElement), inclusive);
    }

    @Override
    public SortedImmutableSet<E> headSet(E toElement) {
        return headSet(toElement, false);
    }

    public abstract SortedImmutableSet<E> createHeadSet(E toElement, boolean inclusive);

    @Override
    public SortedImmutableSet<E> subSet(
            E fromElement, boolean fromInclusive, E toElement, boolean toInclusive) {
        CheckUtils.checkNotNull(fromElement);
        CheckUtils.checkNotNull(toElement);
        // fromElement must not sort after toElement; equal bounds are allowed.
        CheckUtils.checkArgument(comparator.compare(fromElement, toElement) <= 0);
        return createSubSet(fromElement, fromInclusive, toElement, toInclusive);
    }

    @Override
    public SortedImmutableSet<E> subSet(E fromElement, E toElement) {
        // The two-argument forms follow NavigableSet: subSet includes from and excludes to,
        // headSet excludes its bound, and tailSet includes its bound.
        return subSet(fromElement, true, toElement, false);
    }

    public abstract SortedImmutableSet<E> createSubSet(
            E fromElement, boolean fromInclusive, E toElement, boolean toInclusive);

    @Override
    public SortedImmutableSet<E> tailSet(E fromElement, boolean inclusive) {
        return createTailSet(CheckUtils.checkNotNull(fromElement), inclusive);
    }

    @Override
    public SortedImmutableSet<E> tailSet(E fromElement) {
        return tailSet(fromElement, true);
    }

    public abstract SortedImmutableSet<E> createTailSet(E fromElement, boolean inclusive);

    public int compareElements(Object a, Object b) {
        return compareUnchecked(comparator, a, b);
    }

    @SuppressWarnings("unchecked")
    public static int compareUnchecked(Comparator<?> comparator, Object a, Object b) {
        return ((Comparator<Object>) comparator).compare(a, b);
    }

    public static final class Builder<E> extends ImmutableCollection2.ImmutableCollectionBuilder<E> {
        public final Comparator<? super E> comparator;

        public Builder(Comparator<? super E> comparator, int estimatedSize) {
            super(estimatedSize, false);
            this.comparator = CheckUtils.checkNotNull(comparator);
        }

        @Override
        public Builder<E> add(E element) {
            super.add(element);
            return this;
        }

        @Override
        public Builder<E> addAll(E... elements) {
            super.addAll(elements);
            return this;
        }

        @Override
        public Builder<E> addAllIterable(Iterable<? extends E> elements) {
            super.addAllIterable(elements);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public SortedImmutableSet<E> build() {
            // Sorts and deduplicates the builder's own buffer in place, then sets size to the kept
            // count, which matches the front of the buffer. copyRequired is raised because that
            // buffer may now be the array the built set was made from.
            SortedImmutableSet<E> result = copyOfArray(comparator, size, (E[]) elements);
            size = result.size();
            copyRequired = true;
            return result;
        }
    }

    @Override
    public Comparator<? super E> comparator() {
        return comparator;
    }
}
