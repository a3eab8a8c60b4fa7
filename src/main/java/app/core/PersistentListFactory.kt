/*
 * Holds a shared empty PersistentList built with argument 0, plus a factory that creates a new
 * list on every call.
 */
package app.core

object PersistentListFactory {
    @JvmField
    val EMPTY: PersistentList<Any?> = PersistentList(0)

    @JvmStatic
    fun <E> persistentListOf(): PersistentList<E> = PersistentList()
}
