/*
 * Bundles an elements session with its customer and cached ephemeral key.
 */
package app.core

import com.stripe.android.model.ElementsSession

internal data class CustomerSessionElementsSession(
	val elementsSession: ElementsSession,
	val customer: ElementsSession.Customer,
	val ephemeralKey: CachedEphemeralKey
)
