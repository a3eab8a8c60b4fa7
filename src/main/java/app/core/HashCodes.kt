/*
 * Returns System.identityHashCode, which ignores any overridden hashCode and gives 0 for null.
 */
package app.core

object HashCodes {
    @JvmStatic
    fun identityHashOf(instance: Any?): Int {
        return System.identityHashCode(instance)
    }
}
