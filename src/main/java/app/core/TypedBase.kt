/*
 * Empty sealed generic base; subclasses must share its package and module.
 */
package app.core

sealed class TypedBase<T>
