/*
 * Pairs a ModelClass with its reflective Type and optional TypeVariableInfo.
 */
package app.core

import java.lang.reflect.Type

data class TypeInfo(
    val type: ModelClass<*>,
    val reifiedType: Type,
    val kotlinType: TypeVariableInfo?,
)
