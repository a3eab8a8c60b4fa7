/*
 * Declares a stateless internal singleton object with no members.
 */
package app.core

internal object NoOpHolder
