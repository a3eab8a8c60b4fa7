package app.core

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

/** The share screens' picture calls, done by ImageLoader. */
internal object ImageUtils {
    /** Shows [url] in [imageView] over a [placeholderColor] background until it has loaded. */
    fun loadImage(imageView: ImageView, url: String?, placeholderColor: Int, backgroundView: View? = null, cornerRadius: Int = 0) {
        (backgroundView ?: imageView).setBackgroundColor(placeholderColor)
        ImageLoader.loadImage(imageView, url, 0, backgroundView = backgroundView, corner = cornerRadius)
    }

    /** The picture the full-image share page shows when one is set (ShareAppFullImageActivity). */
    @JvmField var shareBackground: Bitmap? = null

    /** The view drawn into a bitmap (scaled down to [maxWidth] when given); null for an unlaid view. */
    @JvmStatic fun captureViewBitmap(view: View, maxWidth: Int): Bitmap? = ImageLoader.viewToBitmap(view, maxWidth)

    fun saveImage(activity: Activity, bitmap: Bitmap) = ImageLoader.saveBitmapToGallery(activity, bitmap)

    @JvmStatic
    fun startCrop(uri: android.net.Uri?, activity: Activity, bSquare: Boolean) = ImageLoader.startCrop(uri, activity, bSquare)
}
