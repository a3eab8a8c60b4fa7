// Stand-in for io.realm.kotlin.ext.realmListOf (Realm Kotlin SDK): builds an unmanaged RealmList of the given items.
package io.realm.kotlin.ext

import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.UnmanagedRealmList

fun <T> realmListOf(vararg elements: T): RealmList<T> = UnmanagedRealmList(elements.asList())
