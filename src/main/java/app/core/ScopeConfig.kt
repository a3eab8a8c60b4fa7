/*
 * Stores a configuration lambda with a StateHolder3 receiver as configure, and its internal
 * constructor limits who can create one.
 */
package app.core

abstract class ScopeConfig internal constructor(info: StateHolder3.() -> Unit) {
  internal val configure = info
}
