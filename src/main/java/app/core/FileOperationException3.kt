/*
 * Passes the file, the other file and the reason unchanged to FileOperationException.
 */
package app.core

import java.io.File

class FileOperationException3(file: File, other: File?, reason: String?) :
    FileOperationException(file = file, other = other, reason = reason)
