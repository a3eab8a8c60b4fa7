/*
 * Collection contract for snapshot lists that also exposes their backing ElementBuffer.
 */
package app.core

internal interface SnapshotList<E> : ElementCollection<E> {
    val buffer: ElementBuffer<E>
}
