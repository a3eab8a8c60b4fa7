/*
 * Exposes a ViewGroup's children and descendants as lazy sequences, backed by an index-based
 * iterator that supports removal.
 */
package app.core

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = Sequence(this::childIterator)

val ViewGroup.descendants: Sequence<View>
    get() = Sequence {
        // Each ViewGroup child supplies its own children's iterator to NestedIterator, and other
        // views supply null.
        NestedIterator(children.iterator()) { view ->
            when (view) {
                is ViewGroup -> view.children.iterator()
                else -> null
            }
        }
    }

fun ViewGroup.childIterator(): MutableIterator<View> = object : MutableIterator<View> {
    private var index = 0
    override fun hasNext() = index < childCount
    override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
    // Stepping the index back after removal makes the next call return the view that shifted into
    // the removed slot.
    override fun remove() = removeViewAt(--index)
}
