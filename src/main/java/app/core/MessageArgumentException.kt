/*
 * An IllegalArgumentException subtype whose message must not be null.
 */
package app.core

class MessageArgumentException constructor(message: String) : IllegalArgumentException(message)
