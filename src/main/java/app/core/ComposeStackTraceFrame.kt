package app.core

/**
 * A simple class that represents a particular intersection in a Compose Stack Trace
 */
data class ComposeStackTraceFrame(
    val groupKey: Int,
    val sourceInfo: StackFrameInfo?,
    val groupOffset: Int?
)
