package app.core

import android.Manifest

/** The permissions the app asks for: the camera (scanning, photos) and external storage. */
object PermissionList {
    @JvmField
    val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA)

    @JvmField
    val STORAGE_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )
}
