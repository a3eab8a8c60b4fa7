/*
 * Classifies an app's install location from its source directory, maps install verdicts to
 * signature badges, and turns load-time failures into restriction exceptions.
 * toRestrictedException first sorts an error by walking its cause chain, then, for native link
 * failures, reads the link error's message to name the failure; the environment is handed to each
 * exception it builds.
 */
package app.core

import unnamed.CapabilityRestrictedException
import unnamed.LibraryLoadRestrictedException
import unnamed.RuntimeRestrictedException
import unnamed.UnexpectedRestrictedException

val systemDirs = listOf(
    "/system/",
    "/system_ext/",
    "/product/",
    "/vendor/",
    "/odm/",
    "/oem/",
)

/**
 * Checks run top down, so a /data/app/ path containing /com.gbox.android/ is DATA_APP, not GBOX; a
 * null or blank path yields UNAVAILABLE.
 */
fun classifySourceDir(sourceDir: String?): InstallSource = when {
    sourceDir.isNullOrBlank() -> InstallSource.UNAVAILABLE
    sourceDir.startsWith("/data/app/") -> InstallSource.DATA_APP
    sourceDir.startsWith("/mnt/expand/") -> InstallSource.ADOPTED_STORAGE
    sourceDir.startsWith("/mnt/asec/") -> InstallSource.ASEC
    sourceDir.contains("/com.gbox.android/") -> InstallSource.GBOX
    sourceDir.startsWith("/data/user/") || sourceDir.startsWith("/data/data/") ->
        InstallSource.APP_PRIVATE
    systemDirs.any(sourceDir::startsWith) -> InstallSource.SYSTEM
    else -> InstallSource.OTHER
}


fun mapStatus(status: InstallVerdict): SignatureBadge = when (status) {
    InstallVerdict.OFFICIAL -> SignatureBadge.OFFICIAL
    InstallVerdict.IGNORED_LEGACY -> SignatureBadge.LEGACY_HD
    InstallVerdict.SUSPECTED_COUNTERFEIT -> SignatureBadge.UNOFFICIAL
    InstallVerdict.NOT_INSTALLED, InstallVerdict.UNVERIFIABLE -> SignatureBadge.UNAVAILABLE
}

fun toRestrictedException(
    error: Throwable,
    environment: RestrictionEnvironment,
): RuntimeRestrictedException = when (classifyError(error)) {
    ErrorKind.LIBRARY_LOAD -> LibraryLoadRestrictedException(
        classifyLoadError(error),
        environment,
    )
    ErrorKind.CAPABILITY -> CapabilityRestrictedException(environment)
    ErrorKind.UNEXPECTED -> UnexpectedRestrictedException(
        error::class.java.name,
        environment,
    )
}

fun classifyError(error: Throwable): ErrorKind = when {
    // A link error anywhere in the first eight throwables wins over an IllegalStateException, so a
    // chain holding both is LIBRARY_LOAD.
    error.causeChain().any { it is UnsatisfiedLinkError } -> ErrorKind.LIBRARY_LOAD
    error.causeChain().any { it is IllegalStateException } -> ErrorKind.CAPABILITY
    else -> ErrorKind.UNEXPECTED
}

fun classifyLoadError(error: Throwable): LinkFailure {
    val linkError = error.causeChain().firstOrNull { it is UnsatisfiedLinkError }
        as UnsatisfiedLinkError?
    val message = linkError?.message.orEmpty()
    return when {
        message.contains("JNI_ERR returned from JNI_OnLoad") ->
            LinkFailure.JNI_ONLOAD_REJECTED
        message.contains("dlopen failed") -> LinkFailure.DLOPEN_FAILED
        else -> LinkFailure.OTHER
    }
}

// The throwable itself followed by its causes, at most eight in total.
private fun Throwable.causeChain(): Sequence<Throwable> = generateSequence(this) {
    it.cause
}.take(8)
