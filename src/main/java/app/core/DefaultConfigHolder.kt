/*
 * Holds one shared Failure instance, built with a null argument.
 */
package app.core

object DefaultConfigHolder {
    val instance = Failure(null)
}
