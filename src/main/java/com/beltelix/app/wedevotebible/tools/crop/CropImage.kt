package com.beltelix.app.wedevotebible.tools.crop

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** The crop screen's entry: a builder that opens [CropImageActivity] for request 203, and reading its result. */
object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    internal const val EXTRA_SOURCE = "crop_source"
    internal const val EXTRA_ASPECT = "crop_aspect"
    internal const val EXTRA_SIZE = "crop_size"
    internal const val EXTRA_RESULT = "crop_result"

    @JvmStatic
    fun activity(uri: Uri?) = ActivityBuilder(uri)

    /** The cropped file's Uri; Uri.EMPTY when the screen gave none (cancelled). */
    @JvmStatic
    fun getActivityResult(data: Intent?) = CropImageView.CropResult(data?.getParcelableExtra(EXTRA_RESULT, Uri::class.java) ?: Uri.EMPTY)

    class ActivityBuilder(private val source: Uri?) {
        private var guidelines = CropImageView.Guidelines.ON_TOUCH
        private var autoZoom = false
        private val aspect = intArrayOf(0, 0)
        private val size = intArrayOf(0, 0)

        fun setGuidelines(guidelines: CropImageView.Guidelines) = apply { this.guidelines = guidelines }
        fun setAutoZoomEnabled(enabled: Boolean) = apply { autoZoom = enabled }
        fun setAspectRatio(x: Int, y: Int) = apply { aspect[0] = x; aspect[1] = y }
        fun setRequestedSize(width: Int, height: Int) = apply { size[0] = width; size[1] = height }

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
                .putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_ASPECT, aspect).putExtra(EXTRA_SIZE, size)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }
}
