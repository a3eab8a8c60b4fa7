/*
 * Open base class exposing a mutable String-to-Int HashMap, created empty per instance.
 */
package app.core

open class StringIntMap {
    val values: MutableMap<String, Int> = HashMap()
}
