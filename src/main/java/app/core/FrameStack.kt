/*
 * Holds Compose stack frames and reports whether any frame has source information.
 */
package app.core

class FrameStack(val frames: List<ComposeStackTraceFrame>) {
    val hasSourceInformation: Boolean
        get() = frames.any { it.sourceInfo != null }
}
