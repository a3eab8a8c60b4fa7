/*
 * Ordered map from option keys to values. get falls back to the key's default when the key is
 * absent. updateDigest feeds every entry to the digest in the map's index order. Equality, hash
 * and string form all come from the map.
 */
package app.core;

import java.security.MessageDigest;

public final class Options implements DigestKey {
    public final KeyValueMap<OptionKey<?>, Object> values = new ArrayKeyValueMap<>();

    public static <T> void updateEntry(OptionKey<T> key, Object value, MessageDigest messageDigest) {
        // The map stores plain Objects, so the value is cast to the key's type before the key
        // writes it into the digest.
        key.update((T) value, messageDigest);
    }

    @Override // app.core.DigestKey
    public void updateDigest(MessageDigest messageDigest) {
        // Walks entries by index, so the digest depends on the map's key order as well as its
        // contents.
        for (int i = 0; i < this.values.size(); i++) {
            updateEntry(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    public <T> T get(OptionKey<T> key) {
        // Uses containsKey instead of a null check, so an explicitly stored null is returned as
        // null and not replaced by the default.
        return this.values.containsKey(key) ? (T) this.values.get(key) : key.defaultValue();
    }

    public void putAll(Options other) {
        this.values.putAll(other.values);
    }

    /**
     * Replaces any earlier value for the key and returns this so calls can be chained.
     */
    public <T> Options set(OptionKey<T> key, T t) {
        this.values.put(key, t);
        return this;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
