/*
 * A mutable box holding one nullable value, which starts as null.
 */
package app.core

class ValueHolder<T> {
    var value: T? = null
}
