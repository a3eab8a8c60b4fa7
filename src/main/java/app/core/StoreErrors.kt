package app.core

/** Errors a store lets through instead of answering its fallback: the VM's own failures. */
fun isFatalThrowable(error: Throwable): Boolean = error is VirtualMachineError || error is LinkageError

/** A store's read stopped on purpose (passed on, never answered with a fallback). */
class ControlFlowSignal(message: String? = null) : RuntimeException(message)
class AbortSignal(message: String? = null) : RuntimeException(message)
class FatalQueryError(message: String? = null) : RuntimeException(message)
class QueryAbortException(message: String? = null) : RuntimeException(message)
