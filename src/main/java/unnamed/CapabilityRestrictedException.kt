package unnamed

import androidx.annotation.Keep
import app.core.ErrorKind
import app.core.RestrictionEnvironment

/**
 * Restriction at the [ErrorKind.CAPABILITY] stage.
 *
 * Adds no stage keys beyond the shared [environment] ones.
 */
@Keep
class CapabilityRestrictedException(
    environment: RestrictionEnvironment,
) : RuntimeRestrictedException(
    stage = ErrorKind.CAPABILITY,
    environment = environment,
)
