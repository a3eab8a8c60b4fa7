/*
 * Abstract base type that extends FontFamily, passing false to its constructor.
 */
package app.core

internal abstract class BaseStateHolder : FontFamily(false)
