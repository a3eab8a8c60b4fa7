/*
 * An iterator whose hasNext may suspend, while next returns without suspending.
 */
package app.core

interface SuspendIterator<E> {
  suspend fun hasNext(): Boolean
  fun next(): E
}
