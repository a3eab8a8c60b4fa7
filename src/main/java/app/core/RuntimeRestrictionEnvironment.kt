/*
 * Holds signing and install facts about the running app and renders them as one diagnostic line.
 */
package app.core

data class RuntimeRestrictionEnvironment(
    val signer: SignatureBadge,
    val installer: String,
    val installSource: InstallSource,
    val splitCount: Int,
    val packageMatches: Boolean,
) {
    /**
     * For example, packageMatches false prints package=mismatch.
     */
    fun describe(): String =
        "signer=${signer.name} source=${installSource.name} " +
            "installer=$installer " +
            "splits=$splitCount package=${if (packageMatches) "match" else "mismatch"}"

    companion object
}
