package app.core

/**
 * The installation dimensions a restriction is reported with, read through accessors by the
 * restricted exceptions in unnamed/.
 */
class RestrictionEnvironment(private val environment: RuntimeRestrictionEnvironment) {
    fun signer(): SignatureBadge = environment.signer
    fun installer(): String = environment.installer
    fun installSource(): InstallSource = environment.installSource
    fun splitCount(): Int = environment.splitCount
    fun packageMatches(): Boolean = environment.packageMatches

    /** One-line summary used as the start of a restriction's message. */
    fun summary(): String = environment.describe()

    override fun toString(): String = summary()
}

/** Turns [this] guard failure into the restricted exception for its stage. */
fun Throwable.toRestrictedException(environment: RestrictionEnvironment) =
    toRestrictedException(this, environment)
