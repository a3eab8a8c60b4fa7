// Stand-in for androidx.activity.result.contract.ActivityResultContracts (the contracts the app uses).
package androidx.activity.result.contract

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest

class ActivityResultContracts private constructor() {
    class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
        override fun createIntent(context: Context, input: Intent): Intent = input
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
    }

    /** One picture from the system photo picker (none here: the device has no photo picker). */
    class PickVisualMedia : ActivityResultContract<PickVisualMediaRequest, Uri?>() {
        interface VisualMediaType
        object ImageOnly : VisualMediaType

        override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent = Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*")
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent?.takeIf { resultCode == Activity.RESULT_OK }?.data

        companion object {
            @JvmStatic
            fun isPhotoPickerAvailable(context: Context): Boolean = false
        }
    }

    /** Up to [maxItems] pictures from the system photo picker. */
    class PickMultipleVisualMedia(private val maxItems: Int = MediaStore.getPickImagesMaxLimit()) : ActivityResultContract<PickVisualMediaRequest, List<Uri>>() {
        override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent =
            Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*").putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)

        override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
            if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
            val clip = intent.clipData ?: return listOfNotNull(intent.data)
            return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
        }
    }
}
