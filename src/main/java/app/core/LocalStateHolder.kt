package app.core

/**
 * The `LocalStateHolder` composition local provides access to a [StateHolder].
 * Its default value is null.
 */
val LocalStateHolder = localValueOf<StateHolder?> { null }
