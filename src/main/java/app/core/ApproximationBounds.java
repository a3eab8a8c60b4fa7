/*
 * Holds a lower and an upper value of any type in final fields, with value-based equality, hashing
 * and a readable toString; getLowerBound and getUpperBound return the same fields as getLower and
 * getUpper.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ApproximationBounds<T> {
    public final T lower;
    public final T upper;

    public ApproximationBounds(T lower, T upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public final T getLower() {
        return this.lower;
    }

    public final T getUpper() {
        return this.upper;
    }

    public final T getLowerBound() {
        return this.lower;
    }

    public final T getUpperBound() {
        return this.upper;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApproximationBounds)) {
            return false;
        }
        ApproximationBounds approximationBounds = (ApproximationBounds) obj;
        // Intrinsics.areEqual is null-safe, so two bounds with null in the same slots compare
        // equal.
        if (!Intrinsics.areEqual(this.lower, approximationBounds.lower)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.upper, approximationBounds.upper)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        T lowerValue = this.lower;
        int upperHash = 0;
        // Null counts as hash 0; with a lower hash of 2 and an upper hash of 5 the result is 2 *
        // 31 + 5 = 67.
        int lowerHash = (lowerValue == null ? 0 : lowerValue.hashCode()) * 31;
        T upperValue = this.upper;
        if (upperValue != null) {
            upperHash = upperValue.hashCode();
        }
        return lowerHash + upperHash;
    }

    @Override
    public String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ')';
    }
}
