package app.core

/**
 * Combines [ElementChannel] with [CoroutineScope].
 */
interface ObservableCollection<E> : CoroutineScope, ElementChannel<E>
