/*
 * Walks a persistent vector whose elements sit in a trie followed by a tail array. It switches to
 * the tail once the trie iterator is exhausted.
 */
package app.core

internal class PersistentVectorIterator<T>(
    root: Array<Any?>,
    private val tail: Array<T>,
    index: Int,
    size: Int,
    trieHeight: Int
) : AbstractListIterator<T>(index, size) {
    private val vectorIterator: TrieIterator<T>

    init {
        val tailStartIndex = rootSize(size)
        // Starting inside the tail leaves the trie iterator at its end.
        val trieIndex = RangeUtils.coerceAtMost(index, tailStartIndex)
        vectorIterator = TrieIterator<T>(root, trieIndex, tailStartIndex, trieHeight)
    }

    override fun next(): T {
        checkHasNext()
        return if (vectorIterator.hasNext()) {
            index = index + 1
            vectorIterator.next()
        } else {
            val tailValue = index
            index = tailValue + 1
            // Tail slots are offset by the trie's size: with 32 in the trie, index 33 reads
            // tail[1].
            tail[tailValue - vectorIterator.size]
        }
    }

    override fun previous(): T {
        checkHasPrevious()
        return if (index > vectorIterator.size) {
            index = index - 1
            val tailValue = index
            tail[tailValue - vectorIterator.size]
        } else {
            index = index - 1
            vectorIterator.previous()
        }
    }
}
