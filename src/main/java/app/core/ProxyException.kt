package app.core

/** Thrown when the local proxy client cannot start or is given a bad address. */
class ProxyException(message: String) : RuntimeException(message)
