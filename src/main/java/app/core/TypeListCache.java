/*
 * Caches lists of classes keyed by three classes, with map access synchronized on the store.
 */
package app.core;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TypeListCache {
   public final AtomicReference<ClassTripleKey> lookupKey;
   public final CompactMap<ClassTripleKey, List<Class<?>>> store;

   public TypeListCache() {
      this.lookupKey = new AtomicReference();
      this.store = new CompactMap();
   }

   public List<Class<?>> lookup(Class<?> first, Class<?> second, Class<?> third) {
      // reuse the cached key object to avoid allocating one per lookup
      ClassTripleKey key = this.lookupKey.getAndSet(null);
      // getAndSet(null) gives the shared key to one caller at a time; a concurrent caller finds
      // null and makes its own.
      if(key == null) {
         key = new ClassTripleKey(first, second, third);
      } else {
         key.set(first, second, third);
      }

      List<Class<?>> result;
      synchronized(this.store) {
         result = this.store.get(key);
      }

      // The key is handed back for reuse only after the map read, because changing it during get
      // would change the key being looked up.
      this.lookupKey.set(key);
      return result;
   }

   public void put(Class<?> first, Class<?> second, Class<?> third, List<Class<?>> types) {
      synchronized(this.store) {
         // A fresh key is stored because the reusable one is mutated by later lookups.
         this.store.put(new ClassTripleKey(first, second, third), types);
      }
   }
}
