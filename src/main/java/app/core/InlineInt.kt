/*
 * Wraps an Int in a value class that only its own code can construct.
 */
package app.core

@JvmInline
public value class InlineInt private constructor(private val value: Int)
