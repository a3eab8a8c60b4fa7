/*
 * Makes a writable state act as a producer scope and passes reads and writes of value straight
 * through to it.
 */
package app.core

class GenericStateWrapper<T>(
	private val state: WritableState<T>,
	override val coroutineContext: ScopeContext
) : StateProducerScope<T>, WritableState<T>
{
	override var value: T
		get() = state.value
		set(value) { state.value = value }
}
