/*
 * Caches KType values for Any, nullable Any, Cloneable, Serializable and Unit so callers share one
 * instance of each. Also exposes the Java primitive void type.
 */
package app.core

import java.io.Serializable
import java.lang.reflect.Type
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Holds commonly used [KType] instances for reuse.
 */
object TypeReferences {
    val anyKType: KType = typeOf<Any>()
    val anyNullableKType: KType = typeOf<Any?>()
    val cloneableKType: KType = typeOf<Cloneable>()
    val serializableKType: KType = typeOf<Serializable>()
    /**
     * Built directly through SimpleKType rather than typeOf, with a lambda that returns Unit's
     * Java class.
     */
    val unitKType: KType = SimpleKType(
        Unit::class,
        emptyList(),
        false,
        emptyList(),
        null,
        false,
        false,
        false,
        null,
    ) { Unit::class.java }

    @JvmStatic
    val voidType: Type
        get() = Void.TYPE
}
