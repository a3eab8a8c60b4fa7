package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.constants.AppPlatform

/** What the SDK reads of the platform it runs on: which one it is and where the app keeps its files. */
class PlatformStorage(private val context: Context) {
    fun currentPlatform(): AppPlatform = AppPlatform.Android

    fun dataDirectory(): String = context.filesDir.absolutePath

    fun appVersion(): String = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()

    /** The path in the form the SDK keys files by ('/'-separated, absolute); null when it has none. */
    fun mapPath(path: String): String? = runCatching { java.io.File(path).absoluteFile.normalize().path.replace('\\', '/') }.getOrNull()
}
