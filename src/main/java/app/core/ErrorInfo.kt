package app.core

/** An error the SDK reports to the config's onErrorHandler: where it happened and what was thrown. */
class ErrorInfo(val tag: String, val error: Throwable)
