/*
 * Stores records in a concurrent map, keyed by whatever the KeyExtractor pulls from each record.
 * Factories build integer-keyed and string-keyed registries, and add and get may be called from
 * several threads.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class KeyedCallbackRegistry<T> implements RecordContainer {

    public final ConcurrentMap<T, KeyedRecord> entries = new ConcurrentHashMap<>();
    public final KeyExtractor<T> keyExtractor;

    public interface KeyExtractor<T> {
        T extractKey(KeyedRecord record);
    }

    public KeyedCallbackRegistry(KeyExtractor<T> keyExtractor) {
        this.keyExtractor = keyExtractor;
    }

    public static KeyedCallbackRegistry<Integer> ofIntegerKeys() {
        return new KeyedCallbackRegistry<>(new KeyExtractor<Integer>() {
            @Override
            public Integer extractKey(KeyedRecord record) {
                return record.getNumericKey();
            }
        });
    }

    public static KeyedCallbackRegistry<String> ofStringKeys() {
        return new KeyedCallbackRegistry<>(new KeyExtractor<String>() {
            @Override
            public String extractKey(KeyedRecord record) {
                return record.getStringKey();
            }
        });
    }

    @Override
    public void add(KeyedRecord record) {
        // A later record with the same key replaces the earlier one. A null key or null record
        // makes ConcurrentHashMap throw NullPointerException.
        this.entries.put(this.keyExtractor.extractKey(record), record);
    }

    public KeyExtractor<T> getKeyExtractor() {
        return this.keyExtractor;
    }

    public KeyedRecord get(T t) {
        // ConcurrentHashMap.get throws on a null key, so a null key is answered with null here
        // instead.
        if (t != null) {
            return this.entries.get(t);
        }
        return null;
    }
}
