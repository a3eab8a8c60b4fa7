/*
 * Declares an empty singleton object with no members or state.
 */
package app.core

internal object EmptyHolder23
