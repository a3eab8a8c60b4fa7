package app.core

/** Returns this task as a [Task.Success],
 *  or `null` otherwise. */
fun<T> Task<T>.toSuccess() = this as? Task.Success

/** Returns a successful task for a done state
 *  or a failed task for an error state. */
fun<T> Operation.State<T>.toResult(): Task<T> = when (this) {
    is Operation.State.Done -> Task.success(value)
    is Operation.State.Error -> Task.failure(error, data)
}

/** Returns the wrapped value as a task if the result is successful.
 * If it is a failure, then a new task failure is created out of the wrapped [Throwable] */
fun <T> Result<T>.toResultOrError(): Task<T> =
    fold(
        onSuccess = { value -> Task.success(value) },
        onFailure = { error -> Task.failure(error, null) })
