/*
 * Base type that holds a no-argument factory producing values of T.
 */
package app.core

internal abstract class DefaultFactoryHolder<T>(
    val defaultFactory: () -> T
)
