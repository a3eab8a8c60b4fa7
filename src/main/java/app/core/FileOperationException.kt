/*
 * IOException carrying the affected file, an optional second file and an optional reason.
 */
package app.core

import java.io.File
import java.io.IOException

open class FileOperationException(
    val file: File,
    val other: File?,
    val reason: String?
) : IOException(fileExceptionMessage(file, other, reason))
