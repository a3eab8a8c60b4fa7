package app.core

import androidx.collection.MutableScatterSet
import androidx.collection.ScatterSet

/**
 * One shared instance backs every emptyScatterSet result, so it must never have elements added.
 */
@JvmField
public val EmptySet: MutableScatterSet<Any?> = MutableScatterSet(0)

/**
 * Returns an empty immutable [ScatterSet].
 */
public fun <E> emptyScatterSet(): ScatterSet<E> {
    // The unchecked cast holds only while EmptySet stays empty.
    @Suppress("UNCHECKED_CAST")
    return EmptySet as ScatterSet<E>
}

/**
 * Returns an empty mutable [MutableScatterSet].
 */
public fun <E> mutableScatterSetOf(): MutableScatterSet<E> = MutableScatterSet()

/**
 * Returns a mutable [MutableScatterSet] containing [element1] and [element2].
 */
public fun <E> mutableScatterSetOf(element1: E, element2: E): MutableScatterSet<E> =
    MutableScatterSet<E>(2).also { set ->
        set.add(element1)
        // Equal elements give a one-element set.
        set.add(element2)
    }
