/*
 * Singleton Converter over Any that declares no members of its own.
 */
package app.core

object EmptyConverter : Converter<Any>
