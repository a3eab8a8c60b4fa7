package app.core

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.util.Locale

object BelteLixChecker {
    private const val PKG_AQUILA = "com.ralterix.bible"
    private const val PKG_PELNETEC = "com.pelnetec"

    /**
     * Builds a fingerprint string `packageName:HASH,HASH` from the uppercase hex SHA-256
     * hashes of [certificates].
     *
     * Returns `""` when the list is empty.
     */
    fun buildSignatureFingerprint(packageName: String, certificates: List<ByteArray>): String {
        // An empty list gives "", not a bare "packageName:" prefix.
        if (certificates.isEmpty()) return ""
        val hashes = certificates.map { bytes ->
            val hashBytes = MessageDigest.getInstance("SHA-256").digest(bytes)
            val hex = Md5Hasher.toHex(hashBytes)
            // Locale.US keeps the hex casing independent of the device locale.
            hex.uppercase(Locale.US)
        }
        // Distinct hashes, sorted so the result does not depend on certificate order.
        val sorted = hashes.distinct().sorted()
        return "$packageName:${sorted.joinToString(",")}"
    }

    /**
     * Each of the two packages maps to the other. Any other package has no counterpart.
     */
    fun getCounterpartPackageName(currentPackageName: String): String? = when (currentPackageName) {
        PKG_AQUILA -> PKG_PELNETEC
        PKG_PELNETEC -> PKG_AQUILA
        else -> null
    }

    /**
     * Looks up the counterpart app and checks its signing certificates.
     */
    fun verifyInstallation(context: Context): BelteLixCheckResult {
        val currentPackage = context.packageName

        // An unrecognised current package is reported as NOT_INSTALLED.
        val counterpart = getCounterpartPackageName(currentPackage)
            ?: return BelteLixCheckResult(BelteLixStatus.NOT_INSTALLED)

        val sigBytes = try {
            val packageManager = context.packageManager
            PackageSignatures.getSignatureBytes(packageManager, counterpart)
        } catch (e: PackageManager.NameNotFoundException) {
            return BelteLixCheckResult(BelteLixStatus.NOT_INSTALLED)
        } catch (e: Exception) {
            return BelteLixCheckResult(BelteLixStatus.UNVERIFIABLE, counterpart)
        }

        // The fingerprint is built regardless of the status that SignatureChecker returns.
        val fingerprint = buildSignatureFingerprint(counterpart, sigBytes)
        val status = SignatureChecker.checkSignature(counterpart, sigBytes)
        return BelteLixCheckResult(status, counterpart, fingerprint)
    }
}
