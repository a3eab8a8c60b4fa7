/*
 * Min/max pair of named measures, where the maximum's name adds a " maximum" suffix.
 */
package app.core

class NamedBoundsPair(private val name: String) : MinMaxMeasures {
    override val minimum: Measure = Measures.named(name)
    override val maximum: Measure = Measures.named("$name maximum")

    override fun toString(): String = name
}
