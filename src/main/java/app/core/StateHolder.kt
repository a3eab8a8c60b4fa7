/*
 * Wraps an optional ActivatableState in an immutable holder.
 */
package app.core

class StateHolder(val state: ActivatableState?)
