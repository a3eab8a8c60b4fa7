/*
 * Returns the JVM identity hash, ignoring any overridden hashCode; null gives zero.
 */
package app.core

fun identityHash(instance: Any?): Int {
    return System.identityHashCode(instance)
}
