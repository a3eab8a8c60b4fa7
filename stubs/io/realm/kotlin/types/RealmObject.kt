// Stand-in for io.realm.kotlin.types.RealmObject (Realm Kotlin SDK): marks a class stored by Realm; plain objects here.
package io.realm.kotlin.types

interface RealmObject
