/*
 * Carries the file, an optional second file and a reason to FileOperationException.
 */
package app.core

import java.io.File

class FileAccessException(file: File, other: File? = null, reason: String? = null):
        FileOperationException(file, other, reason)
