/*
 * Decides whether an elements session is eligible. It requires three things: the connection
 * manager must report availability for the API configuration, the session's I0() must return true,
 * and customer metadata must be present.
 */
package app.core

import com.stripe.android.core.ApiConfiguration
import com.stripe.android.lpmfoundations.paymentmethod.CustomerMetadata
import com.stripe.android.model.ElementsSession

internal class ElementsEligibilityChecker(
    private val connectionManager: ConnectionManager,
) : EligibilityCheck {
    override fun isEligible(
        elementsSession: ElementsSession,
        customerMetadata: CustomerMetadata?,
        apiConfiguration: ApiConfiguration.State
    ): Boolean {
        // The && chain short-circuits, so later checks are skipped once one fails.
        return this.connectionManager.isAvailable(apiConfiguration)
            && elementsSession.I0()
            && customerMetadata != null
    }
}
