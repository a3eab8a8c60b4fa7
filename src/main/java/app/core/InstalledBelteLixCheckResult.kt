package app.core

/** Result of checking whether the BelteLix app is installed. */
data class InstalledBelteLixCheckResult(
    val status: BelteLixStatus,
    val packageName: String = "",
    val signerIdentity: String = ""
)
