/*
 * Abstracts font handling with a synchronous resolve, a suspending loadFont and a placeholder
 * value.
 */
package app.core

interface FontLoader {
    val placeholder: Any
    fun resolve(font: ConfigSource): Any
    suspend fun loadFont(font: ConfigSource): Any
}
