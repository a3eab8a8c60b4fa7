package app.core

/** A running session job. */
class SessionTask(val job: kotlinx.coroutines.Job)
