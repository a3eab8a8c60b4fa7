package app.core

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Files handed to other apps (the camera writes its photo there) go through the app's FileProvider. */
object FileUtils3 {
    @JvmStatic
    fun getCameraUri(context: Context, file: File): Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}
