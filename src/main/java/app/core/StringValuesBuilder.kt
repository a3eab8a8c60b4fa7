/*
 * Declares a builder for a map from names to lists of strings, filled by single or bulk appends,
 * cleared, and read back by name, entries or names.
 */
package app.core
import io.ktor.util.StringValues

interface StringValuesBuilder {
    fun append(name: String, value: String)

    fun appendAll(name: String, values: Iterable<String>)

    fun appendAll(stringValues: StringValues)

    fun clear()

    fun entries(): Set<Map.Entry<String, List<String>>>

    fun getAll(name: String): List<String>?

    fun isEmpty(): Boolean

    fun isReadOnly(): Boolean

    fun names(): Set<String>
}
