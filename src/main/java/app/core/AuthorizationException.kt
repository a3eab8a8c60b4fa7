/*
 * Exception type that carries only a message and no cause.
 */
package app.core

class AuthorizationException(message: String) : Exception(message)
