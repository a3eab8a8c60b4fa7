/*
 * Provides sublist views that read through to the source by offset instead of copying. Taking a
 * sublist of a view re-bases it onto the view's source, so nesting adds no extra layer.
 */
package app.core

internal interface SubListableList<out E> : List<E>, ReadOnlyCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): SubListableList<E> =
        SubList(this, fromIndex, toIndex)

    /**
     * View over the range [fromIndex, toIndex) of [source].
     */
    class SubList<out E>(
        private val source: SubListableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int,
    ) : BaseList<E>(), SubListableList<E> {
        override var size: Int = 0
            private set

        init {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, source.size)
            size = toIndex - fromIndex
        }

        override fun get(index: Int): E {
            IndexChecks.checkElementIndex(index, size)
            // Shifts the view index by fromIndex to reach the source element.
            return source[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): SubListableList<E> {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, size)
            // A view starting at fromIndex 2 that is asked for subList(1, 3) becomes source range
            // [3, 5).
            return SubList(source, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }
    }
}
