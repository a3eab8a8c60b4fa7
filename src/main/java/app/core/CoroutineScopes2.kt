package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** Supervisor context whose exception handler ignores uncaught exceptions. */
fun createScope(parent: Job? = null): CoroutineContext =
    SupervisorJob(parent).plus(CoroutineExceptionHandler { _, _ -> })
