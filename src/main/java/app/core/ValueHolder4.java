/*
 * Mutable holder of one value, read through getValue and written through the public field.
 */
package app.core;

public final class ValueHolder4<T> {
    public T value;

    public final T getValue() {
        return this.value;
    }
}
