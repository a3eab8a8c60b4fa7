package com.beltelix.app.wedevotebible.tools.crop

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import java.io.FileNotFoundException

/** Loading and turning bitmaps for the scanner's album pictures. */
object BitmapUtils {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun loadBitmap(resolver: ContentResolver, uri: Uri, options: BitmapFactory.Options): Bitmap =
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw FileNotFoundException(uri.toString())

    /** A new bitmap turned clockwise by [degrees]; the source is kept. */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)

    /** As [rotateBitmap], and frees the source once turned. */
    @JvmStatic
    fun rotateBitmapWithMatrix(bitmap: Bitmap, degrees: Int): Bitmap =
        rotateBitmap(bitmap, degrees).also { if (it !== bitmap) bitmap.recycle() }
}
