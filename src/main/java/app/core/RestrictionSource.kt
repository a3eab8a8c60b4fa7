package app.core

import android.content.Context
import android.os.Build

/**
 * Reads the installation dimensions (signer, installer, source directory, splits, package name)
 * that a restriction is reported with.
 */
class RestrictionSource {
    fun sourceFor(context: Context): RestrictionEnvironment {
        val info = context.applicationInfo
        return RestrictionEnvironment(
            RuntimeRestrictionEnvironment(
                signer = mapStatus(RestrictionChecker.check(context) ?: InstallVerdict.UNVERIFIABLE),
                installer = installerOf(context),
                installSource = classifySourceDir(info?.sourceDir),
                splitCount = info?.splitSourceDirs?.size ?: 0,
                packageMatches = context.packageName in KNOWN_PACKAGES,
            )
        )
    }

    private fun installerOf(context: Context): String = try {
        val pm = context.packageManager
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName)
        }
        name ?: UNKNOWN_INSTALLER
    } catch (e: Exception) {
        UNKNOWN_INSTALLER
    }

    companion object {
        const val UNKNOWN_INSTALLER = "unknown"

        /** The application ids this app is published under. */
        private val KNOWN_PACKAGES = setOf("com.ralterix.bible", "com.pelnetec")

        @JvmStatic
        val instance: RestrictionSource by lazy { RestrictionSource() }
    }
}
