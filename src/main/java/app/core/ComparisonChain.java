/*
 * Builds a lexicographic comparison as a chain of immutable states. start() returns UNDECIDED, and
 * each compare call on it returns LESS or GREATER at the first pair that is not equal. A Decided
 * state returns itself for every later call, and getResult() then gives 0, -1 or 1. For example,
 * start().compareInt(3, 3).compareLong(2, 7).compareInt(9, 0).getResult() stays undecided, turns
 * LESS, ignores the last pair and returns -1.
 */
package app.core;

import java.util.Comparator;

public abstract class ComparisonChain {
    public static final ComparisonChain UNDECIDED =
            new ComparisonChain() {
                // Only the sign of a comparison matters here, so a comparator returning -42 yields
                // LESS just as -1 would.
                public ComparisonChain signToComparison(int sign) {
                    if (sign < 0) {
                        return LESS;
                    } else if (sign > 0) {
                        return GREATER;
                    } else {
                        return UNDECIDED;
                    }
                }

                @Override
                public ComparisonChain compareInt(int left, int right) {
                    return signToComparison(Integer.compare(left, right));
                }

                @Override
                public ComparisonChain compareLong(long left, long right) {
                    return signToComparison(Long.compare(left, right));
                }

                @Override
                public <T> ComparisonChain compareWith(
                        T left, T right, Comparator<T> comparator) {
                    return signToComparison(comparator.compare(left, right));
                }

                @Override
                public ComparisonChain compareBooleans(boolean left, boolean right) {
                    return signToComparison(Boolean.compare(left, right));
                }

                @Override
                public ComparisonChain compareBooleansReversed(boolean left, boolean right) {
                    // The arguments are swapped, so compareBooleansReversed(true, false) computes
                    // Boolean.compare(false, true) = -1 and gives LESS.
                    return signToComparison(Boolean.compare(right, left));
                }

                @Override
                public int getResult() {
                    // Every pair so far was equal, or nothing was compared.
                    return 0;
                }
            };

    /**
     * Shared Decided instances, which the undecided chain returns, so a decided result is always
     * -1 or 1.
     */
    public static final ComparisonChain LESS = new ComparisonChain.Decided(-1);

    public static final ComparisonChain GREATER = new ComparisonChain.Decided(1);

    public static ComparisonChain less() {
        return LESS;
    }

    public static ComparisonChain greater() {
        return GREATER;
    }

    public static ComparisonChain undecided() {
        return UNDECIDED;
    }

    public static ComparisonChain start() {
        return UNDECIDED;
    }

    public ComparisonChain() {}

    public abstract ComparisonChain compareInt(int left, int right);

    public abstract ComparisonChain compareLong(long left, long right);

    /** Compares two values with the given comparator. */
   public abstract <T> ComparisonChain compareWith(T left, T right, Comparator<T> comparator);

    /** Fold a {@code boolean} on to the chain, where {@code false < true}. */
    public abstract ComparisonChain compareBooleans(boolean left, boolean right);

    /** Fold a {@code boolean} on to the chain, where {@code true < false}. */
    public abstract ComparisonChain compareBooleansReversed(
            boolean left, boolean right);

    public abstract int getResult();

    /**
     * A final state: every compare method ignores its arguments and returns this, so comparators
     * passed to later links are never invoked.
     */
    public static final class Decided extends ComparisonChain {
        public final int value;

        public Decided(int value) {
            this.value = value;
        }

        @Override
        public ComparisonChain compareInt(int left, int right) {
            return this;
        }

        @Override
        public ComparisonChain compareLong(long left, long right) {
            return this;
        }

        @Override
        public <T> ComparisonChain compareWith(
                T left, T right, Comparator<T> comparator) {
            return this;
        }

        @Override
        public ComparisonChain compareBooleans(boolean left, boolean right) {
            return this;
        }

        @Override
        public ComparisonChain compareBooleansReversed(boolean left, boolean right) {
            return this;
        }

        @Override
        public int getResult() {
            // The value given to the constructor; the shared instances hold -1 and 1.
            return value;
        }
    }
}
