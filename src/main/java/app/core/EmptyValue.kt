/*
 * Shared singleton BaseValue typed Any, built with a null constructor argument.
 */
package app.core

internal object EmptyValue : BaseValue<Any>(null)
