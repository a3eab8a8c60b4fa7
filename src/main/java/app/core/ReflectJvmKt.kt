package app.core

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * @returns the [Constructor] behind this function, or `null` if there is none.
 */
fun <T> KFunction<T>.getJavaConstructor(): Constructor<T>? {
    // Returns null when there is no implementation or the member is not a Constructor, such as a
    // plain method. The cast to Constructor<T> is unchecked, so T is not verified at runtime.
    return toFunctionImpl()?.caller?.member as? Constructor<T>
}

/**
 * @returns the backing [Field] of this property, or `null` if there is none.
 */
fun KProperty<*>.getJavaField(): Field? = toPropertyImpl()?.javaField


/**
 * @returns the [Method] behind the getter of this property, or `null` if there is none.
 */
fun KProperty<*>.getJavaGetter(): Method? = getter.getJavaMethod()

/**
 * @returns the [Method] behind this function, or `null` if there is none.
 */
fun KFunction<*>.getJavaMethod(): Method? = toFunctionImpl()?.caller?.member as? Method

/**
 * @returns the [Method] behind the setter of this property, or `null` if there is none.
 */
fun KMutableProperty<*>.getJavaSetter(): Method? = setter.getJavaMethod()

/**
 * @returns the Java [Type] for this type.
 */
internal fun JavaType.getJavaType(): Type = computeJavaType()
