package unnamed

import androidx.annotation.Keep
import app.core.ErrorKind
import app.core.RestrictionEnvironment

/**
 * Base for runtime restrictions, one subclass per [ErrorKind] stage.
 *
 * The message joins the environment summary and the stage detail with a space,
 * skipping empty parts.
 */
@Keep
sealed class RuntimeRestrictedException(
    val stage: ErrorKind,
    val environment: RestrictionEnvironment,
    detail: String = "",
) : RuntimeException(
    listOf(environment.summary(), detail)
        .filter { it.isNotEmpty() }
        .joinToString(" "),
) {
    /**
     * Crash keys describing the stage and the shared [environment] dimensions,
     * followed by the [stageKeys].
     */
    fun crashlyticsKeys(): Map<String, String> =
        buildMap {
            // The stage key is always present, so restrictions can be grouped by stage even when
            // the environment values repeat.
            put(KEY_STAGE, stage.name)
            put(KEY_SIGNER, environment.signer().name)
            put(KEY_INSTALLER, environment.installer())
            put(KEY_INSTALL_SOURCE, environment.installSource().name)
            // Crash keys hold only strings, so the count and the match flag are written as their
            // text forms.
            put(KEY_SPLIT_COUNT, environment.splitCount().toString())
            put(KEY_PACKAGE_MATCHES, environment.packageMatches().toString())
            // Subclass keys go in last, so a stage key with the same name as a shared key replaces
            // the shared value.
            putAll(stageKeys())
        }

    /**
     * Per-stage keys beyond the shared dimensions on [environment]. Only
     * [LibraryLoadRestrictedException] overrides this.
     */
    open fun stageKeys(): Map<String, String> = emptyMap()

    // These names are the crash key names; renaming one starts a new key and splits the reported
    // values.
    companion object {
        const val KEY_STAGE = "runtime_restriction_stage"
        const val KEY_LINK_FAILURE = "runtime_restriction_link_failure"
        const val KEY_SIGNER = "runtime_restriction_signer"
        const val KEY_INSTALLER = "runtime_restriction_installer"
        const val KEY_INSTALL_SOURCE = "runtime_restriction_install_source"
        const val KEY_SPLIT_COUNT = "runtime_restriction_split_count"
        const val KEY_PACKAGE_MATCHES = "runtime_restriction_package_matches"
    }
}
