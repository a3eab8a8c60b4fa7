/*
 * Pairs a file name with its raw bytes for an image upload.
 */
package app.core

internal data class ImageUploadFileData(
    val fileName: String,
    val bytes: ByteArray
)
