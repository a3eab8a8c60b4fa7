package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * In-process registry of callbacks by key, with at most one callback bound to a work scope.
 */
internal object SheetCallbackRegistry {
  /**
   * Holds the callback together with the scope its work should run in.
   */
  class ActiveRegistration(val callback: SheetCallback, val workScope: CoroutineScope)

  private val callbacks = linkedMapOf<String, SheetCallback>()

  var active: ActiveRegistration? = null
    private set

  /**
   * Registering an existing key replaces its callback.
   */
  fun register(key: String, callback: SheetCallback) {
    callbacks[key] = callback
  }

  /**
   * An unknown key clears the active binding instead of keeping the old one.
   */
  fun bind(key: String, workScope: CoroutineScope) {
    active = callbacks[key]?.let { callback ->
      ActiveRegistration(callback, workScope)
    }
  }

  /**
   * Does not clear active even when it was bound from this key.
   */
  fun unregister(key: String) {
    callbacks.remove(key)
  }

  fun clearActive() {
    active = null
  }
}
