/*
 * Holds one StateBox, created with the holder and never reassigned.
 */
package app.core

class StateHolder2 {

    val store = StateBox()
}
