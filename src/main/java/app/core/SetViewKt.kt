package app.core

/**
 * Returns a [Set] view of this [SetSource].
 */
fun <T> SetSource<T>.asSet(): Set<T> = SetView(this)
