/*
 * Exposes a ValueData as a ValueHolder through a read-only value property.
 */
package app.core

class WrappedValue(val value: ValueData) : ValueHolder
