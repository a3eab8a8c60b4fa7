package app.core

/** A database failure the SDK does not recover from (its file is unusable); callers rethrow it instead of falling back. */
class FatalFailure(message: String) : IllegalStateException(message)
