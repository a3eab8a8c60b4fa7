/*
 * Base serializer for any Collection that takes iteration and size straight from the collection,
 * so subclasses only supply building.
 */
package app.core

import kotlinx.serialization.KSerializer

public abstract class CollectionSerializer2<E, C : Collection<E>, B>(
    element: KSerializer<E>,
) : CollectionLikeSerializer<E, C, B>(element) {
    override fun C.collectionIterator(): Iterator<E> = iterator()
    override fun C.collectionSize(): Int = size
}
