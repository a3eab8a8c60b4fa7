/*
 * Holds a description, name, status and item list. It reports one TypeInfo, built from its Kotlin
 * class, through getType, through the static getTypeInfo and through the Companion held in
 * DEFAULT.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ShareRecord implements Typed {
    public static final Companion DEFAULT = new Companion(null);
    public String description;
    public String name;
    /**
     * Read and written through getCount and setCount.
     */
    public int status;
    /**
     * Starts empty; getItems returns this same list, so callers fill it in place.
     */
    public final List<ItemInfo> _items = new ArrayList<>(0);

    public final static class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final TypeInfo getTypeInfo() {
            return ShareRecord.getTypeInfo();
        }
    }

    /**
     * Built once at class load and returned by every type-info accessor.
     */
    public static final TypeInfo TYPE_INFO = new TypeInfo(Reflection.getOrCreateKotlinClass(ShareRecord.class));

    @Override
    public TypeInfo getType() {
        return getTypeInfo();
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setCount(int count) {
        this.status = count;
    }

    public final String getName() {
        return this.name;
    }

    public final int getCount() {
        return this.status;
    }

    public final List<ItemInfo> getItems() {
        return this._items;
    }

    public static final TypeInfo getTypeInfo() {
        return TYPE_INFO;
    }
}
