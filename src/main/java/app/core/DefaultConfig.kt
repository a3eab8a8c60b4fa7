/*
 * Holds a mutable enabled switch and a fixed default size.
 */
package app.core

object DefaultConfig {

    var enabled: Boolean = true

    val defaultSize: Int = 8
}
