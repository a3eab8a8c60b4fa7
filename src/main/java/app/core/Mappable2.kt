/*
 * Declares types whose value of T can be turned into a ConvertedValue through a two-way converter.
 */
package app.core

interface Mappable2<T> {
    fun <V : AnimationVector> convert(converter: TwoWayConverter<T, V>): ConvertedValue<V>
}
