/*
 * Compares two Comparable values through their own compareTo, after checking both arguments for
 * null, and is shared as the single INSTANCE; reverse defers to the base ordering.
 */
package app.core;

import java.io.Serializable;

public final class NaturalOrdering extends NaturalOrdering2<Comparable<?>> implements Serializable {
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    @Override
    public int compare(Comparable<?> left, Comparable<?> right) {
        CheckUtils.checkNotNull(left);
        CheckUtils.checkNotNull(right);
        return ((Comparable) left).compareTo(right);
    }

    @Override
    public <S extends Comparable<?>> NaturalOrdering2<S> reverse() {
        return super.reverse();
    }

    @Override
    public String toString() {
        return "Ordering.natural()";
    }
}
