package app.core

/**
 * Information about a single stack frame.
 *
 * @property isCall if the stack frame is a method call, otherwise it's a scope.
 * @property isInline whether the frame was inlined.
 * @property functionName - method or scope name
 * @property sourceFile - the enclosing file of this method or scope
 * @property parameters - parameters of the frame
 * @property locations - source locations of the frame
 * @property packageHash - package hash of the frame
 * @property rawData - raw data of the frame
 */
class StackFrameInfo(
    val isCall: Boolean,
    val isInline: Boolean,
    val functionName: String,
    val sourceFile: String,
    val parameters: List<SortedClassInfo>,
    val packageHash: String,
    val locations: List<SourceLocation>,
    val rawData: String
)
