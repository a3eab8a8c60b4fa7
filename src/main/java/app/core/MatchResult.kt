/*
 * Describes a match by its value, groups, group values and range, and next() returns another
 * match. getDestructured wraps this same match.
 */
package app.core

interface MatchResult {
    fun getDestructured(): Destructured = Destructured(this)

    fun getGroups(): MatchGroups

    fun getGroupValues(): List<String>

    fun getRange(): CodePointRange

    fun next(): MatchResult

    fun getValue(): String

    class Destructured(val match: MatchResult)
}
