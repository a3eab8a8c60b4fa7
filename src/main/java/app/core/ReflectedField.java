/*
 * Wraps one reflected Field, rejects null at construction, and prints as that field's own
 * toString.
 */
package app.core;

import java.lang.reflect.Field;
import java.util.Objects;

public final class ReflectedField {
    public final Field field;

    public ReflectedField(Field field) {
        Objects.requireNonNull(field);
        this.field = field;
    }

    @Override
    public String toString() {
        return this.field.toString();
    }
}
