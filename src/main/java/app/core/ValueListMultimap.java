/*
 * A read-only multimap whose data lives in one ReadOnlyMap from each key to an immutable
 * collection of that key's values, with the total value count supplied alongside. Builder gathers
 * put calls into per-key collection builders and hands them to ListValueMultimap on build. The
 * entry and value views, and their iterators, walk the map's collections in turn, so a key holding
 * [1,3] followed by a key holding [2] yields 1, 3, 2. Every mutating method throws
 * UnsupportedOperationException.
 */
package app.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Read-only multimap backed by a map from keys to {@link ImmutableCollection} values. Mutating
 * operations are not supported.
 */
public abstract class ValueListMultimap<K, V> extends BaseMultimap<K, V> implements Serializable {

  /** A builder that creates read-only multimap instances. */
  public static class Builder<K, V> {
    /**
     * Created on the first put by ensureMap. Null means nothing was added, and build turns that
     * into an empty multimap.
     */
    public Map<K, ImmutableCollection.Builder<V>> builderMap = null;
    public Comparator<? super K> keyComparator = null;
    public Comparator<? super V> valueComparator = null;
    /**
     * The initial capacity given to each new key's value builder; it only sizes the builder and
     * does not limit how many values a key holds.
     */
    public int expectedValuesPerKey = 4;

    public Map<K, ImmutableCollection.Builder<V>> ensureMap() {
      return builderMap != null ? builderMap : (builderMap = MapFactory.newMap());
    }

    public ImmutableCollection.Builder<V> createCollection(int valueCount) {
      return ImmutableArray.builderWithExpectedSize(valueCount);
    }

    /**
     * A new key gets its own builder sized by expectedValuesPerKey, and later puts for that key
     * add to the same builder. For example, put(a,1), put(b,2), put(a,3) gives a two values and b
     * one.
     */
    public Builder<K, V> put(K key, V value) {
      EntryChecks.checkEntryNotNull(key, value);
      ImmutableCollection.Builder<V> valuesBuilder = ensureMap().get(key);
      if (valuesBuilder == null) {
        ensureMap().put(key, valuesBuilder = createCollection(expectedValuesPerKey));
      }
      valuesBuilder.add(value);
      return this;
    }

    /**
     * Key order follows keyComparator when one is set, and otherwise the builder map's own entry
     * order. valueComparator is passed to fromEntries even when it is null.
     */
    public ValueListMultimap<K, V> build() {
      return builderMap != null
          ? ListValueMultimap.fromEntries(
              keyComparator != null
                  ? Ordering.from(keyComparator).onKeys().sortedCopy(builderMap.entrySet())
                  : builderMap.entrySet(),
              valueComparator)
          : ListValueMultimap.empty();
    }
  }

  /**
   * The size of this entries view is the multimap's total value count, not its key count.
   */
  public static class EntriesView<K, V> extends ImmutableCollection<Map.Entry<K, V>> {

    public final ValueListMultimap<K, V> multimap;

    public EntriesView(ValueListMultimap<K, V> multimap) {
      this.multimap = multimap;
    }

    @Override
    public ReadOnlyIterator<Map.Entry<K, V>> iterator() {
      return multimap.entryIterator();
    }

    @Override
    public boolean contains(Object o) {
      // Anything that is not a Map.Entry is reported absent without consulting the multimap.
      if (o instanceof Map.Entry) {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
        return multimap.containsEntry(entry.getKey(), entry.getValue());
      }
      return false;
    }

    @Override
    public int size() {
      return multimap.size();
    }
  }

  public static final class ValuesView<K, V> extends ImmutableCollection<V> {

    public final transient ValueListMultimap<K, V> multimap;

    public ValuesView(ValueListMultimap<K, V> multimap) {
      this.multimap = multimap;
    }

    /**
     * Copies each key's collection right after the previous one by threading the offset through.
     * Starting at offset 0 with collections of 2 and 3 values, it returns 5.
     */
    @Override
    public int copyIntoArray(Object[] dst, int offset) {
      Iterator<? extends ImmutableCollection<V>> iterator = multimap.map.values().iterator();
      while (iterator.hasNext()) {
        ImmutableCollection<V> next = iterator.next();
        offset = next.copyIntoArray(dst, offset);
      }
      return offset;
    }

    @Override
    public boolean contains(Object o) {
      return multimap.containsValue(o);
    }

    @Override
    public ReadOnlyIterator<V> iterator() {
      return multimap.valueIterator();
    }

    @Override
    public int size() {
      return multimap.size();
    }
  }

  /**
   * Holds each key's values; ValuesView and both iterators read this map directly.
   */
  public final transient ReadOnlyMap<K, ? extends ImmutableCollection<V>> map;
  /**
   * The total number of values across all keys, taken as given by the constructor and returned by
   * size without recounting.
   */
  public final transient int size;

  public ValueListMultimap(ReadOnlyMap<K, ? extends ImmutableCollection<V>> map, int size) {
    this.map = map;
    this.size = size;
  }

  // mutators (not supported)

  @Deprecated
  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public final boolean put(K key, V value) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public final boolean remove(Object key, Object value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean containsValue(Object value) {
    // A null value is answered false without running the inherited lookup.
    return value != null && super.containsValue(value);
  }

  @Override
  public ImmutableCollection2<K> keySet() {
    return map.keySet();
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public abstract ImmutableCollection<V> get(K key);

  @Override
  public Set<K> keySetInternal() {
    // keySet and asMapView answer straight from map, so these base-class hooks throw if they are
    // reached.
    throw new AssertionError("unreachable");
  }

  // Views

  @Override
  public Map<K, Collection<V>> asMap() {
    throw new AssertionError("should never be called");
  }

  @SuppressWarnings("unchecked")
  @Override
  public ReadOnlyMap<K, Collection<V>> asMapView() {
    // The cast through the raw ReadOnlyMap type widens each value type to Collection; it is only a
    // cast, so the map is not copied.
    return (ReadOnlyMap<K, Collection<V>>) (ReadOnlyMap) map;
  }

  @Override
  public ImmutableCollection<Map.Entry<K, V>> entries() {
    // The cast matches the EntriesView that createEntries returns.
    return (ImmutableCollection<Map.Entry<K, V>>) super.entries();
  }

  @Override
  public ImmutableCollection<Map.Entry<K, V>> createEntries() {
    return new EntriesView<K, V>(this);
  }

  @Override
  public ReadOnlyIterator<Map.Entry<K, V>> entryIterator() {
    return new ReadOnlyIterator<Map.Entry<K, V>>() {
      // Walks the keys in the map's entry order and, within each key, that key's values.
      public final Iterator<? extends Map.Entry<K, ? extends ImmutableCollection<V>>> mapEntries =
          map.entrySet().iterator();

      public K key = null;
      public Iterator<V> values = IteratorUtils.emptyIterator();

      @Override
      public boolean hasNext() {
        return values.hasNext() || mapEntries.hasNext();
      }

      @Override
      public Map.Entry<K, V> next() {
        // Moves to the next key only when the current key's values are used up, replacing key and
        // values together.
        if (!values.hasNext()) {
          Map.Entry<K, ? extends ImmutableCollection<V>> entry = mapEntries.next();
          key = entry.getKey();
          values = entry.getValue().iterator();
        }
        /*
         * requireNonNull is safe: The first call to this method always enters the !hasNext case and
         * populates `key`.
         */
        K result = key;
        Objects.requireNonNull(result);
        V tmp = values.next();
        // Each call returns a fresh immutable entry that pairs the current key with the next
        // value.
        return MapEntries.immutableEntry(result, tmp);
      }
    };
  }

  @Override
  public ReadOnlyIterator<V> valueIterator() {
    return new ReadOnlyIterator<V>() {
      public Iterator<? extends ImmutableCollection<V>> mapValues = map.values().iterator();
      public Iterator<V> values = IteratorUtils.emptyIterator();

      @Override
      public boolean hasNext() {
        return values.hasNext() || mapValues.hasNext();
      }

      @Override
      public V next() {
        if (!values.hasNext()) {
          // Uses the same scheme as entryIterator but does not track keys.
          values = mapValues.next().iterator();
        }
        return values.next();
      }
    };
  }

  @Override
  public ImmutableCollection<V> values() {
    // The cast matches the ValuesView that createValues returns.
    return (ImmutableCollection<V>) super.values();
  }

  @Override
  public ImmutableCollection<V> createValues() {
    return new ValuesView<>(this);
  }

}
