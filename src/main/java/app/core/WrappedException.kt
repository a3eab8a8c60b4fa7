package app.core

/**
 * Carries a message together with the original cause so the chain is kept.
 */
private class WrappedException(message: String, cause: Throwable) : ChainedException(message, cause)
