/*
 * A spec that can be turned into a vector animation through a two-way converter.
 */
package app.core

interface Mappable<T> : BaseSpec<T> {
    fun <V : AnimationVector> map(converter: TwoWayConverter<T, V>): VectorAnimation<V>
}
