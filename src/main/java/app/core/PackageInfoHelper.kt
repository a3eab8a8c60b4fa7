/*
 * Extension that returns the context package's PackageInfo with flags 0, or null if the lookup
 * throws.
 */
package app.core

import android.content.Context
import android.content.pm.PackageInfo

object PackageInfoHelper {
    fun Context.getPackageInfoOrNull(): PackageInfo? {
        return runCatching {
            packageManager.getPackageInfo(packageName, 0)
        }.getOrNull()
    }
}
