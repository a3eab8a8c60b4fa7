/*
 * A named marker whose toString wraps the name, for example Phase('load').
 */
package app.core

class Phase(val name: String) {
    override fun toString(): String = "Phase('$name')"
}
