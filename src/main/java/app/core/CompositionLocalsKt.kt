/*
 * Extension helpers over the b0g map: a presence check, a lookup that falls back to key.a() when
 * the key has no entry, and a builder that collects entries for a batch of puh values.
 */
package app.core

import app.core.b0g
import app.core.c0g
import app.core.gnn
import app.core.luh
import app.core.puh
import app.core.s73

internal fun <T> b0g.containsLocal(key: s73<T>): Boolean = containsKey(key)

internal fun <T> b0g.currentValueOf(key: s73<T>): T {
  @Suppress("UNCHECKED_CAST")
  return ((get(key) ?: key.a()) as gnn<Any?>).a(this) as T
}

internal fun resolveProvided(
    values: Array<puh<*>>,
    parentScope: b0g,
    previous: b0g = c0g.a(),
): b0g {
  val builder = c0g.a().builder()
  for (value in values) {
    @Suppress("UNCHECKED_CAST")
    val key = value.b() as luh<Any?>
    // An entry is written when value.a() is true or when the parent scope lacks the key; otherwise
    // that key is left out of the returned map.
    if (value.a() || !parentScope.containsLocal(key)) {
      @Suppress("UNCHECKED_CAST")
      builder[key] = key.b(value as puh<Any?>, previous[key] as gnn<Any?>?)
    }
  }
  return builder.build()
}
