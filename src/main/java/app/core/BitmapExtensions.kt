/*
 * Bridges the platform Bitmap and the ImageBitmap abstraction. createImageBitmap builds a Bitmap
 * according to the API level and wraps it in BitmapImage, and asAndroidBitmap unwraps only that
 * wrapper. Two mappers translate pixel configs in each direction. The mappings are not inverses:
 * configs that do not exist before API 26 fall back to ARGB_8888, so F16 created on such a device
 * comes back as Argb8888.
 */
package app.core

import android.graphics.Bitmap
import android.os.Build
import android.util.DisplayMetrics

/**
 * Creates an [ImageBitmap] with configured dimensions, [config] and [hasAlpha].
 */
fun createImageBitmap(
    width: Int,
    height: Int,
    config: ImageBitmapConfig,
    hasAlpha: Boolean,
    colorSpace: ColorSpec
): ImageBitmap {
    // Only the branch below API 26 uses this value; the API 26 path receives the ImageBitmapConfig
    // itself.
    val androidConfig = config.toAndroidConfig()
    val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        BitmapApi26.createBitmap(width, height, config, hasAlpha, colorSpace)
    } else {
        // The colorSpace argument is not applied on this path, and alpha is set after the bitmap
        // is created.
        Bitmap.createBitmap(null as DisplayMetrics?, width, height, androidConfig).apply {
            setHasAlpha(hasAlpha)
        }
    }

    return BitmapImage(bitmap)
}

/**
 * Returns the [android.graphics.Bitmap] behind this ImageBitmap.
 *
 * @throws [UnsupportedOperationException] if this ImageBitmap is not backed by an
 * [android.graphics.Bitmap].
 */
fun ImageBitmap.asAndroidBitmap(): Bitmap {
    if (this is BitmapImage) {
        return bitmap
    }
    throw UnsupportedOperationException(
        "Unable to obtain android.graphics.Bitmap"
    )
}

/**
 * Returns an instance of [ImageBitmap] backed by the same pixel data
 * as this [android.graphics.Bitmap]
 */
fun Bitmap.asImageBitmap(): ImageBitmap {
    return BitmapImage(this)
}

fun ImageBitmapConfig.toAndroidConfig(): Bitmap.Config {
    return when (this) {
        ImageBitmapConfig.Alpha8 -> Bitmap.Config.ALPHA_8
        ImageBitmapConfig.Rgb565 -> Bitmap.Config.RGB_565
        ImageBitmapConfig.Argb8888 -> Bitmap.Config.ARGB_8888
        // RGBA_F16 and HARDWARE exist only from API 26, so older devices get ARGB_8888 instead.
        ImageBitmapConfig.F16 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap.Config.RGBA_F16
        } else {
            Bitmap.Config.ARGB_8888
        }
        ImageBitmapConfig.Hardware -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap.Config.HARDWARE
        } else {
            Bitmap.Config.ARGB_8888
        }
        else -> Bitmap.Config.ARGB_8888
    }
}

/**
 * ARGB_4444 and every config without its own case map to Argb8888, so a round trip through both
 * mappers can widen the config.
 */
fun Bitmap.Config.toImageBitmapConfig(): ImageBitmapConfig {
    return when (this) {
        Bitmap.Config.ALPHA_8 -> ImageBitmapConfig.Alpha8
        Bitmap.Config.RGB_565 -> ImageBitmapConfig.Rgb565
        Bitmap.Config.ARGB_4444 -> ImageBitmapConfig.Argb8888
        else -> {
            // The API 26 constants are compared only behind this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                when (this) {
                    Bitmap.Config.RGBA_F16 -> ImageBitmapConfig.F16
                    Bitmap.Config.HARDWARE -> ImageBitmapConfig.Hardware
                    else -> ImageBitmapConfig.Argb8888
                }
            } else {
                ImageBitmapConfig.Argb8888
            }
        }
    }
}
