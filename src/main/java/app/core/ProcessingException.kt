/*
 * A MessageException subtype that adds nothing beyond the message it passes up.
 */
package app.core

class ProcessingException(message: String) : MessageException(message)
