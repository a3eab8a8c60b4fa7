/*
 * Links each frame to its caller frame; null ends the chain.
 */
package app.core

internal interface CallerFrame {
    val callerFrame: CallerFrame?
}
