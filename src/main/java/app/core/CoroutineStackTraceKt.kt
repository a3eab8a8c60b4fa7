/*
 * Builds a StackTraceElement for a suspended coroutine frame from the DebugMetadata annotation on
 * its continuation class, using the state-machine label to pick a line number and prefixing the
 * class name with the coroutine's name when there is one.
 */
package app.core

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

internal fun ContinuationImpl.getDebugMetadata(): DebugMetadata? {
    return javaClass.getAnnotation(DebugMetadata::class.java)
}

// Reads the generated state-machine label; -1 when it cannot be read.
internal fun ContinuationImpl.getLabel(): Int {
    return try {
        // The stored label is one past the frame's index into the metadata line table, so a stored
        // 3 gives index 2; a value that is not an Int becomes -1.
        javaClass.getDeclaredField("label").apply { isAccessible = true }.get(this)
            .let { it as? Int ?: 0 }
            .let { it - 1 }
    } catch (e: Exception) {
        -1
    }
}

internal fun ContinuationImpl.getStackTraceElement(): StackTraceElement? {
    val debugMetadata = getDebugMetadata() ?: return null
    // Metadata with a version below 1 is not read.
    if (debugMetadata.v < 1) {
        return null
    }

    val currentLabel = getLabel()
    // A label of -1 gives line number -1 instead of indexing the line table.
    val lineNumber = if (currentLabel >= 0) debugMetadata.l[currentLabel] else -1
    val coroutineName = Coroutines.getCoroutineName(this)
    val className = if (coroutineName != null) "$coroutineName/${debugMetadata.c}" else debugMetadata.c

    return StackTraceElement(className, debugMetadata.m, debugMetadata.f, lineNumber)
}
