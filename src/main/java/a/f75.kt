/*
 * Declares an interface with two functions, each taking an e75 argument.
 */
package a

interface f75 {
    fun a(derivedState: e75<*>)
    fun b(derivedState: e75<*>)
}
