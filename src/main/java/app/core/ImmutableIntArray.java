/*
 * Wraps an int array as a read-only view over values[start, end), with lookup, equality, hashing
 * and printing all working on that window. The constructors keep the given array without copying,
 * so later writes to it show through; copyOf and toArray copy. Serialization goes through
 * writeReplace, so the transient start never drops elements.
 */
package app.core;

import java.io.Serializable;
import java.util.Arrays;

public final class ImmutableIntArray implements Serializable {
    /**
     * copyOf and empty() return this one instance for zero elements, while the of factories and
     * constructors allocate new ones.
     */
    public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);
    public final int[] values;
    /**
     * Marked transient, so it is not written when serialized and reads back as 0; a view with a
     * nonzero start is written as a compact copy that starts at 0.
     */
    public final transient int start;
    public final int end;

    public ImmutableIntArray(int[] values) {
        this(values, 0, values.length);
    }

    public static ImmutableIntArray copyOf(int[] values) {
        if (values.length == 0) {
            return EMPTY;
        }
        return new ImmutableIntArray(Arrays.copyOf(values, values.length));
    }

    public static ImmutableIntArray empty() {
        return EMPTY;
    }

    public static ImmutableIntArray of(int e) {
        return new ImmutableIntArray(new int[]{e});
    }

    public static ImmutableIntArray of(int e0, int e1) {
        return new ImmutableIntArray(new int[]{e0, e1});
    }

    public static ImmutableIntArray of(int e0, int e1, int e2) {
        return new ImmutableIntArray(new int[]{e0, e1, e2});
    }

    public boolean contains(int target) {
        return indexOf(target) >= 0;
    }

    public int get(int index) {
        CheckUtils.checkElementIndex(index, size());
        // index counts from the view's start: with start 2, get(1) reads values[3]. The bound
        // checked is size(), not values.length.
        return this.values[this.start + index];
    }

    public int indexOf(int target) {
        for (int i = this.start; i < this.end; i++) {
            if (this.values[i] == target) {
                // The result is relative to the view, matching get; -1 when absent.
                return i - this.start;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return this.end == this.start;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray other = (ImmutableIntArray) obj;
        // Compares contents over each view, so views on different arrays or at different offsets
        // are equal when their elements match in order.
        if (size() != other.size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (get(i) != other.get(i)) {
                return false;
            }
        }
        return true;
    }

    public int size() {
        return this.end - this.start;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = this.start; i < this.end; i++) {
            // Uses the same 31-based fold as List.hashCode over IntHashes.hash of each element, so
            // equal views hash alike whatever their start.
            hash = (hash * 31) + IntHashes.hash(this.values[i]);
        }
        return hash;
    }

    public int[] toArray() {
        return Arrays.copyOfRange(this.values, this.start, this.end);
    }

    private Object writeReplace() {
        // A start-0 view is written as it is, so the whole backing array is serialized and end
        // still limits what is seen after reading.
        return this.start == 0 ? this : new ImmutableIntArray(toArray());
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "[]";
        }
        // Capacity guesses five characters per element.
        StringBuilder builder = new StringBuilder(size() * 5);
        builder.append('[');
        builder.append(this.values[this.start]);
        for (int i = this.start + 1; i < this.end; i++) {
            builder.append(", ");
            builder.append(this.values[i]);
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Callers keep 0 ≤ start ≤ end ≤ values.length, since the element loops index values directly.
     */
    public ImmutableIntArray(int[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
    }
}
