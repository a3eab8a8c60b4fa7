// Stand-in for io.realm.kotlin.types.RealmList (Realm Kotlin SDK): a list property of a Realm object, held in memory.
package io.realm.kotlin.types

interface RealmList<E> : MutableList<E>

internal class UnmanagedRealmList<E>(items: Collection<E>) : RealmList<E>, MutableList<E> by ArrayList(items)
