/*
 * Exception subclass carrying only a detail message, with no cause or other fields.
 */
package app.core

class ResultException(detailMessage: String) : Exception(detailMessage)
