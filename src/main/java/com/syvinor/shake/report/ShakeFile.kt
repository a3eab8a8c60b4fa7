/*
 * Serializable holder pairing a display name with a file; unless given explicitly, the name comes
 * from FileUtils.fileName, and it is not recomputed when setFile replaces the file.
 */
package com.syvinor.shake.report

import androidx.annotation.Keep
import com.syvinor.shake.internal.utils.FileUtils
import java.io.File
import java.io.Serializable

@Keep
class ShakeFile : Serializable {

    val name: String
    private var file: File

    constructor(file: File) {
        this.file = file
        this.name = FileUtils.fileName(file)
    }

    constructor(filePath: String) {
        this.file = File(filePath)
        this.name = FileUtils.fileName(file)
    }

    constructor(name: String, file: File) {
        this.name = name
        this.file = file
    }

    constructor(name: String, filePath: String) {
        this.name = name
        this.file = File(filePath)
    }

    fun setFile(file: File) {
        this.file = file
    }

    fun getFile(): File = file

    /**
     * A path that exists but is a directory reports false.
     */
    fun exists(): Boolean = file.exists() && !file.isDirectory

    fun size(): Long = file.length()
}
