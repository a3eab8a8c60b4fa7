/*
 * Base for list iterators whose add and set always throw UnsupportedOperationException; subclasses
 * supply the traversal.
 */
package app.core;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E> extends ListIteratorBase<E> implements ListIterator<E> {
    @Override
    @Deprecated
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }
}
