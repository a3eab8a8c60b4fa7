/*
 * Glide bitmap transformation that blurs each loaded bitmap with a fixed radius by calling
 * ImageLoader.blurBitmap. Its disk cache key, equals and hashCode all depend on the radius, so
 * Glide keeps separate cached results for each radius.
 */
package app.core

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

class BlurTransformation(
    private val radius: Float
) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            ID.toByteArray(Charsets.UTF_8)
        )
        // The radius is written as four big-endian bytes after the ID, so radii 4f and 8f produce
        // different disk cache keys.
        messageDigest.update(
            ByteBuffer.allocate(Float.SIZE_BYTES).putFloat(radius).array()
        )
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return requireNotNull(ImageLoader.blurBitmap(toTransform, radius))
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        return BlurTransformation::class.java.name.hashCode() * 31 + radius.hashCode()
    }

    private companion object {
        private const val ID = "beltelix.ImageBlurTransformation.v1"
    }
}
