/*
 * Decides whether Link customer info is complete. hasRequiredFields fails when d() or j() is null
 * or blank, and also g() when name collection is required. requiresNameCollection is true when
 * u0().B() differs from CountryCode.b().d().
 */
package app.core

import com.stripe.android.core.model.CountryCode
import com.stripe.android.link.LinkConfiguration

internal fun hasRequiredFields(
    customerInfo: LinkConfiguration.CustomerInfo,
    requiresNameCollection: Boolean
): Boolean {
    if (customerInfo.d().isNullOrBlank() || customerInfo.j().isNullOrBlank()) return false
    if (requiresNameCollection && customerInfo.g().isNullOrBlank()) return false
    return true
}

internal fun requiresNameCollection(linkConfiguration: LinkConfiguration): Boolean {
    return linkConfiguration.u0().B() != CountryCode.b().d()
}

internal fun isCustomerInfoComplete(
    customerInfo: LinkConfiguration.CustomerInfo,
    requiresNameCollection: Boolean
): Boolean {
    // For example, non-blank d() and j() with the flag false give true whatever g() holds.
    return hasRequiredFields(customerInfo, requiresNameCollection)
}
