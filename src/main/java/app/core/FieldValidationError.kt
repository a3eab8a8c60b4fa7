/*
 * Holds a raw value passed to the base class and an error message; two overrides return the
 * settable formatted and display values, which stay null until set.
 */
package app.core

import com.braintreepayments.api.core.e

internal class FieldValidationError(rawValue: String, public val errorMessage: String) : e(rawValue) {
    public var displayValue: String? = null;
    public var formattedValue: String? = null;
    public override fun a(): String? {
        return formattedValue;
    }

    public override fun b(): String? {
        return displayValue;
    }
}
