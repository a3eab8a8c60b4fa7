/*
 * Saves a bitmap as a PNG that shows up in the gallery. Below Android Q it writes to the app's
 * external Pictures directory, or to the files directory, and asks the media scanner to index the
 * file. From Q on it inserts a pending MediaStore record, writes the PNG through the resolver,
 * then clears the pending flag. Failures surface as IOException, and on Q and later a failed write
 * deletes the record it created.
 */
package app.core

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageSaver {
    @Throws(IOException::class)
    fun saveImage(context: Context, bitmap: Bitmap, name: String) {
        var fileName = name
        // An empty name gets a timestamp name down to milliseconds. Any name lacking a
        // case-insensitive ".png" suffix gets one appended.
        if (fileName.isEmpty()) {
            fileName = "IMG_${
                SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(Date())
            }.png"
        }
        if (!fileName.endsWith(".png", ignoreCase = true)) {
            fileName += ".png"
        }
        // Android Q 以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: context.filesDir
            val output =
                ImageLoader.saveBitmapToFile(
                    bitmap,
                    File(dir, fileName).path,
                ) ?: throw IOException("保存图片文件失败")
            MediaScannerConnection.scanFile(
                context,
                arrayOf(output.path),
                arrayOf("image/png"),
                null,
            )
            return
        }
        val resolver = context.contentResolver
        val values =
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // IS_PENDING 1 keeps the record hidden from other apps until it is published
                // below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        val uri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw IOException("无法创建相册记录")
        try {
            resolver.openOutputStream(uri)?.use { output ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                    throw IOException("图片编码失败")
                }
            } ?: throw IOException("无法打开相册输出流")
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            // Publishing must change exactly one row, or it counts as a failure and the record is
            // deleted.
            if (resolver.update(uri, values, null, null) != 1) {
                throw IOException("无法发布相册记录")
            }
        } catch (e: Exception) {
            try {
                resolver.delete(uri, null, null)
            } catch (cleanupError: Exception) {
                // A failed cleanup is attached as suppressed so that the original error is the one
                // rethrown.
                e.addSuppressed(cleanupError)
            }
            throw e
        }
    }
}
