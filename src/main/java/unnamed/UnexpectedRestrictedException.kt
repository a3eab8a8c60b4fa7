package unnamed

import androidx.annotation.Keep
import app.core.ErrorKind
import app.core.RestrictionEnvironment

/**
 * Restriction at the [ErrorKind.UNEXPECTED] stage. The triggering [errorClassName]
 * is recorded in the message.
 */
@Keep
class UnexpectedRestrictedException(
    errorClassName: String,
    environment: RestrictionEnvironment,
) : RuntimeRestrictedException(
    stage = ErrorKind.UNEXPECTED,
    environment = environment,
    detail = "error=$errorClassName",
)
