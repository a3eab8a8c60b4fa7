/*
 * Static null-tolerant helpers for equality, hashing, required-value checks and string conversion,
 * where each failed check throws NullPointerException.
 */
package j$.util;

import java.util.Arrays;
import java.util.function.Supplier;

public final class Objects {
    public static boolean equals(Object a, Object b) {
        // Identity is checked first, so two nulls compare equal; a non-null a then decides through
        // its own equals.
        if (a == b) {
            return true;
        }
        if (a != null) {
            return a.equals(b);
        }
        return false;
    }

    public static int hash(Object... values) {
        // Hashes the argument array, so order matters and hash() with no arguments gives 1.
        return Arrays.hashCode(values);
    }

    public static int hashCode(Object o) {
        return o != null ? o.hashCode() : 0;
    }

    public static <T> T requireNonNull(T obj) {
        // Calling getClass on null throws NullPointerException without a message.
        obj.getClass();
        return obj;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static Object requireNonNullElse(Object obj, Object defaultObj) {
        // Falls back to defaultObj and throws with message "defaultObj" when both are null.
        return obj == null ? requireNonNull(defaultObj, "defaultObj") : obj;
    }

    public static <T> T requireNonNullElseGet(T obj, Supplier<? extends T> supplier) {
        // The supplier is called only when obj is null; a null supplier or a null result each
        // throw.
        return obj != null ? obj : requireNonNull(requireNonNull(supplier, "supplier").get(), "supplier.get()");
    }

    public static String toString(Object o, String nullDefault) {
        return o != null ? o.toString() : nullDefault;
    }
}
