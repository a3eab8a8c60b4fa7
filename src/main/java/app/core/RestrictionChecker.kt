package app.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * Checks the running installation's signing certificates.
 */
object RestrictionChecker {
    /**
     * The verdict for this installation, or null when the package manager cannot be asked at all
     * (then there is nothing to report).
     *
     * The official signer's fingerprint is held by the native guard library; without it the
     * certificates can be read but not matched, so a signed installation is UNVERIFIABLE.
     */
    @JvmStatic
    fun check(context: Context): InstallVerdict? {
        try {
            PackageSignatures.getSignatureBytes(context.packageManager, context.packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            return InstallVerdict.NOT_INSTALLED
        } catch (e: Exception) {
            return null
        }
        return InstallVerdict.UNVERIFIABLE
    }
}
