package app.core

/** A session job waiting to run. */
class PendingTask(val job: kotlinx.coroutines.Job)
