/*
 * Holds size limits and JPEG quality bounds for reading uploaded images.
 */
package app.core

data class ImageUploadReadConfig(
    val maxFileSizeBytes: Long,
    val maxImageSide: Int,
    val initialJpegQuality: Int,
    val minJpegQuality: Int,
)
