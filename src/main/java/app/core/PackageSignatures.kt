/*
 * Reads an installed package's signing certificates as byte arrays, picking the package manager
 * call and signature fields by Android API level. Both public methods load the package info the
 * same way; one returns the bytes directly, the other returns an empty list unless the package has
 * a single signer.
 */
package app.core

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

internal object PackageSignatures {
    fun getSignatureBytes(
        packageManager: PackageManager,
        packageName: String,
    ): List<ByteArray> {
        return getPackageInfo(packageManager, packageName).toSignatureBytes()
    }

    fun getSignatureBytesIfSingle(
        packageManager: PackageManager,
        packageName: String,
    ): List<ByteArray> {
        val packageInfo = getPackageInfo(packageManager, packageName)
        // From API 28 the signing info reports multiple signers itself; older releases count the
        // legacy signature array, where exactly one entry means one signer.
        val hasSingleSigner = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = packageInfo.signingInfo ?: return emptyList()
            !signingInfo.hasMultipleSigners()
        } else {
            @Suppress("DEPRECATION")
            val signatures = packageInfo.signatures
            if (signatures == null) return emptyList()
            signatures.size == 1
        }
        if (!hasSingleSigner) return emptyList()
        return packageInfo.toSignatureBytes()
    }

    /**
     * API 33 and up take the flag as a PackageInfoFlags object, API 28 to 32 as an int, and older
     * releases ask for legacy signatures; an unknown package makes the package manager throw.
     */
    private fun getPackageInfo(
        packageManager: PackageManager,
        packageName: String,
    ): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        }
    }

    private fun PackageInfo.toSignatureBytes(): List<ByteArray> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = signingInfo ?: return emptyList()
            // With several signers the current signer set is returned; with one signer the
            // certificate history is returned, so a rotated key can yield more than one array.
            val signatures = if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners
            } else {
                signingInfo.signingCertificateHistory
            }
            (signatures ?: emptyArray()).map { it.toByteArray() }
        } else {
            @Suppress("DEPRECATION")
            (signatures ?: emptyArray()).map { it.toByteArray() }
        }
    }
}
