/*
 * A single operation with no arguments and no result, run on demand.
 */
package app.core

interface Action {
    fun execute()
}
