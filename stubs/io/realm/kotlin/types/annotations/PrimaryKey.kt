// Stand-in for io.realm.kotlin.types.annotations.PrimaryKey (Realm Kotlin SDK): marks the primary key property.
package io.realm.kotlin.types.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class PrimaryKey
