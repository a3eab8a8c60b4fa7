// Stands in for Glide's bitmap transformations and downsample strategies (com.bumptech.glide.load.resource.bitmap).
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

abstract class BitmapTransformation : Transformation<Bitmap> {
    abstract fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap
    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(javaClass.name.toByteArray())
}

open class FitCenter : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = min(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        return Bitmap.createScaledBitmap(toTransform, max(1, (toTransform.width * scale).roundToInt()), max(1, (toTransform.height * scale).roundToInt()), true)
    }
}

class CenterInside : FitCenter() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int) =
        if (toTransform.width <= outWidth && toTransform.height <= outHeight) toTransform else super.transform(pool, toTransform, outWidth, outHeight)
}

class CenterCrop : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = max(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val scaled = Bitmap.createScaledBitmap(toTransform, max(outWidth, ceil(toTransform.width * scale).toInt()), max(outHeight, ceil(toTransform.height * scale).toInt()), true)
        return Bitmap.createBitmap(scaled, (scaled.width - outWidth) / 2, (scaled.height - outHeight) / 2, outWidth, outHeight)
    }
}

class DownsampleStrategy private constructor() {
    companion object {
        @JvmField val AT_MOST = DownsampleStrategy()
        @JvmField val FIT_CENTER = DownsampleStrategy()
    }
}
