/*
 * Lazily yields only items whose predicate result equals sendWhen, so one class can keep either
 * the matches or the non-matches. The iterator looks one matching item ahead and caches it between
 * hasNext and next.
 */
package app.core

class FilteredSequence<T>(
  private val sequence: Sequence<T>,
  private val sendWhen: Boolean,
  private val predicate: (T) -> Boolean
) : Sequence<T> {
  override fun iterator(): Iterator<T> =
    object : Iterator<T> {
      val iterator = sequence.iterator()
      var nextState: Int = -1
      // -1 for unknown, 0 for done, 1 for continue
      var nextItem: T? = null

      fun calcNext() {
        while (iterator.hasNext()) {
          val item = iterator.next()
          if (predicate(item) == sendWhen) {
            nextItem = item
            nextState = 1
            return
          }
        }
        nextState = 0
      }

      override fun next(): T {
        if (nextState == -1) calcNext()
        if (nextState == 0) throw NoSuchElementException()
        // An unchecked cast is used because T may be nullable and a matched null is a valid item.
        val result = nextItem as T
        nextItem = null
        // Resetting to unknown makes the next hasNext or next call search for the following match.
        nextState = -1
        return result
      }

      override fun hasNext(): Boolean {
        if (nextState == -1) calcNext()
        return nextState == 1
      }
    }
}
