package app.core

import kotlinx.coroutines.Job
import kotlinx.coroutines.selects.SelectClause1

/**
 * A [Job] whose result can be awaited, or read directly once it has completed.
 */
interface AwaitableValue<out V : Any?> : Job {
  /**
   * getCompleted is for reading the result after completion, while await suspends until then.
   */
  suspend fun await(): V ; fun getCompleted(): V
  val onAwait: SelectClause1<V> ; fun getCompletionExceptionOrNull(): Throwable?
} // interface AwaitableValue
