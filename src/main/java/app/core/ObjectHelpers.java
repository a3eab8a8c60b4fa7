/*
 * Provides firstNonNull and a builder that renders an object as ClassName{...}. toStringHelper
 * starts a ToStringHelper named after the object's simple class name. Each addValue call appends
 * an unnamed entry to a singly linked list that starts at a sentinel head node, with tail marking
 * where the next entry goes. toString walks the list from head.next, skips null or empty values
 * when the matching omit flag is set, and joins the rest with ", ".
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class ObjectHelpers {

    /**
     * Returns t when it is non-null, otherwise t2; if both are null it throws. For example,
     * firstNonNull(null, "a") returns "a".
     */
    public static <T> T firstNonNull(T t, T t2) {
        if (t != null) {
            return t;
        }
        if (t2 == null) throw new NullPointerException("Both parameters are null");
        return t2;
    }

    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object.getClass().getSimpleName(), null);
    }

    public static final class ToStringHelper
    {

        /**
         * Counts as empty: a zero-length CharSequence, an empty Collection or Map, an Optional
         * whose isPresent is false, or a zero-length array; any other value is non-empty. The
         * argument must be non-null, and toString only passes non-null values.
         */
        public static boolean isEmptyValue(Object object) {
            if (object instanceof CharSequence) {
                return ((CharSequence)object).length() == 0;
            }
            if (object instanceof Collection) {
                return ((Collection)object).isEmpty();
            }
            if (object instanceof Map) {
                return ((Map)object).isEmpty();
            }
            if (object instanceof Optional) {
                return !((Optional)object).isPresent();
            }
            if (object.getClass().isArray()) return Array.getLength(object) == 0;
            return false;
        }

        /**
         * The head node is a sentinel that never holds a value, so the first real entry is always
         * head.next.
         */
        public final ValueHolder addHolder() {
            ValueHolder object = new ValueHolder();
            this.tail.next = object;
            this.tail = object;
            return object;
        }

        public final ToStringHelper addHolder(Object object) {
            this.addHolder().value = object;
            return this;
        }

        public ToStringHelper addValue(Object object) {
            return this.addHolder(object);

        }

                @Override
                public String toString()
                {
                    boolean omitNullValues = this.omitNullValues;
                    boolean omitEmptyValues = this.omitEmptyValues;
                    String separator = "";
                    StringBuilder stringBuilder = new StringBuilder(32);
                    stringBuilder.append(this.className);
                    stringBuilder.append('{');
                    for (ValueHolder next = this.head.next; next != null; next = next.next)
                    {
                        Object value = next.value;
                        // A non-null value is skipped only when omitEmptyValues is set and the
                        // value is empty, and a null value only when omitNullValues is set; both
                        // flags start false, so by default every entry is printed.
                        if (value != null ? omitEmptyValues && ToStringHelper.isEmptyValue(value) : omitNullValues) {
                            continue;
                        }
                        stringBuilder.append(separator);
                        // The separator becomes ", " only after the first printed entry, so no
                        // comma comes first; values 1 and "x" on class Foo give "Foo{1, x}".
                        separator = ", ";
                        String string = next.name;
                        // Entries added through addValue have a null name, so they print without a
                        // "name=" prefix.
                        if (string != null) {
                            stringBuilder.append(string);
                            stringBuilder.append('=');
                        }
                        if (value != null && value.getClass().isArray())
                        {
                            // Wrapping the array in an Object[] lets deepToString render primitive
                            // and nested arrays, and the outer brackets are then cut off; for
                            // int[]{1, 2}, deepToString gives "[[1, 2]]" and the appended part is
                            // "[1, 2]".
                            String deepToString = Arrays.deepToString(new Object[]{value});
                            stringBuilder.append(deepToString, 1, deepToString.length() - 1);
                        }
                        else
                        {
                            stringBuilder.append(value);
                        }
                    }
                    stringBuilder.append('}');
                    return stringBuilder.toString();
                }


        /**
         * The AccessMarker argument is ignored; this constructor only forwards the class name.
         */
        public ToStringHelper(String string, AccessMarker accessMarker)
        {
            this(string);
        }

        public final String className;
        public boolean omitNullValues = false;
        public boolean omitEmptyValues = false;
        public final ValueHolder head = new ValueHolder();
        public ValueHolder tail = head;

        public ToStringHelper(String string) {
            this.className = CheckUtils.checkNotNull(string);
        }

        public static class ValueHolder {
            public String name;
            public Object value;
            public ValueHolder next;
        }

    }



}
