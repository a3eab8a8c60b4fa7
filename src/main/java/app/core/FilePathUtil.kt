package app.core

import java.io.File

/** Where the app keeps its files: folders end with "/" (created on first use) under its private storage. */
object FilePathUtil {
    private fun dir(root: File, name: String): String {
        val folder = if (name.isEmpty()) root else File(root, name)
        folder.mkdirs()
        return folder.absolutePath + "/"
    }

    private val files get() = ServiceLocator.context.filesDir
    private val cache get() = ServiceLocator.context.cacheDir

    @JvmStatic fun getBaseDir(): String = dir(files, "")
    @JvmStatic fun getDataDir(): String = dir(files, "data")
    /** The data folder of the version before an upgrade (ForceUpgradeChecker moves it over). */
    @JvmStatic fun getOldDataDir(): String = dir(files, "data_old")
    @JvmStatic fun getDownloadPath(): String = dir(files, "download")
    @JvmStatic fun getAudioDir(): String = dir(files, "audio")
    @JvmStatic fun getVideoDir(): String = dir(files, "video")
    @JvmStatic fun getApkPath(versionCode: Int): String = getDownloadPath() + "app_$versionCode.apk"
    @JvmStatic fun imageCacheDir(): String = dir(cache, "images")
    @JvmStatic fun getShareDir(): String = dir(cache, "share")
    @JvmStatic fun getAvatarImageTempPath(): String = dir(cache, "") + "avatar_temp.png"
    /** The picture a page hands to the full-size image screen. */
    @JvmStatic fun getImageCachePath(): String = dir(cache, "") + "full_size_image.png"
    @JvmStatic fun placeholderImagePath(): String = getImageCachePath()
}
