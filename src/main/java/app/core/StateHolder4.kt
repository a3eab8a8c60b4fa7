/*
 * State starts as a DefaultResultMapper built from the factory, and merge combines an update with
 * a previous mapper.
 */
package app.core

abstract class StateHolder4<T>(defaultFactory: () -> T) {
    open val state: ResultMapper<T> = DefaultResultMapper(defaultFactory)

    abstract fun merge(value: StateUpdate<T>, previous: ResultMapper<T>): ResultMapper<T>
}
