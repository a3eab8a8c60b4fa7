/*
 * Declares the internal sealed contract, extending Composition, for driving a composition:
 * recording reads, values and state, opening and closing groups, and applying, cancelling or
 * discarding pending changes. Being sealed, it can only be implemented within this module and
 * package.
 */
package app.core

internal sealed interface ComposerCore : Composition {
  val isComposing: Boolean
  val hasPendingChanges: Boolean
  fun recordReferences(references: List<Pair<MovableStateReference, MovableStateReference>>)
  fun recordState(state: MovableState)
  fun discard()
  fun recordValue(value: Any?)
  fun recordRead(value: Any?)
  fun cancelChanges()
  fun applyChanges(values: Set<Any>)
  fun hasChanges(values: Set<Any?>): Boolean
  fun <R> runInGroup(
    to: ComposerCore,
    groupIndex: Int,
    block: () -> R
  ): R
  fun setContent2(content: (Composer2, Int) -> Unit)
  fun runGroup(block: () -> Unit)
  fun startGroup()
  fun pauseGate(
    shouldPause: PauseCallback
  ): PauseCallback
  fun reset()
  fun endGroup()
}
