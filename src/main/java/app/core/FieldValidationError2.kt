package app.core

import com.stripe.android.core.strings.ResolvableString

/**
 * Field-level validation failure carrying a displayable error and a value for analytics.
 */
class FieldValidationError2(
    message: String,
    /** Resource-resolvable form. */
    val resolvableError: ResolvableString,
    /** Value reported to analytics. */
    override val analyticsValue: String,
) : ReportableException(message = message)
