/*
 * Builds a TypeInfo3 from kotlinType's first type argument, and throws if kotlinType is null.
 */
package app.core

fun TypeInfo3.toTypeInfo(): TypeInfo3 {
    val type = kotlinType!!.typeArguments()[0].javaType()!!

    return TypeInfo3(
        type = type.kClass() as ModelClass,
        reifiedType = type.toType(),
        kotlinType = type,
    )
}
