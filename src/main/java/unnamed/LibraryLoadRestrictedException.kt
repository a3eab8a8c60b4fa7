package unnamed

import androidx.annotation.Keep
import app.core.ErrorKind
import app.core.LinkFailure
import app.core.RestrictionEnvironment

/**
 * Restriction at the [ErrorKind.LIBRARY_LOAD] stage.
 *
 * Records the [linkFailure] cause in the message and as a stage key.
 */
@Keep
class LibraryLoadRestrictedException(
    private val linkFailure: LinkFailure,
    environment: RestrictionEnvironment,
) : RuntimeRestrictedException(
    stage = ErrorKind.LIBRARY_LOAD,
    environment = environment,
    detail = "link=${linkFailure.name}",
) {
    fun getLinkFailure(): LinkFailure = linkFailure

    /**
     * Emits the same linkFailure name that the message already carries as "link=", so the cause
     * can be filtered by key as well as by message.
     */
    override fun stageKeys(): Map<String, String> =
        mapOf(KEY_LINK_FAILURE to linkFailure.name)
}
