/*
 * Derives Link feature booleans from a StripeIntent, three constructor flags and experiment
 * settings read from LinkExperiments, built from either a LinkConfiguration or an ElementsSession.
 * Every getter recomputes on each access, so experiment modes are re-read each time. The
 * properties chain: isAvailable feeds isAuthenticated, which in turn feeds isEnabled, isSignedIn
 * and isDismissed. When stripeIntent.b() is true the experiment modes are bypassed and the
 * constructor flags alone decide.
 */
package app.core

import com.stripe.android.link.LinkConfiguration
import com.stripe.android.model.ElementsSession
import com.stripe.android.model.StripeIntent

/**
 * Container class for the different features that Link can be enabled for.
 */
internal class LinkFeatureFlags(
    private val stripeIntent: StripeIntent,
    private val useAttestationEndpointsForLink: Boolean,
    private val suppressLink2faModal: Boolean,
    private val disableRuxInFlowController: Boolean
) : LinkFeatures {

    constructor(configuration: LinkConfiguration) : this(
        stripeIntent = configuration.u0(),
        useAttestationEndpointsForLink = configuration.x0(),
        suppressLink2faModal = configuration.w0(),
        disableRuxInFlowController = configuration.I()
    )

    constructor(elementsSession: ElementsSession) : this(
        stripeIntent = elementsSession.u0(),
        useAttestationEndpointsForLink = elementsSession.w0(),
        suppressLink2faModal = elementsSession.v0(),
        disableRuxInFlowController = elementsSession.r()
    )

    override val isEnabled: Boolean
        get() {
            // The experiment is evaluated first; isAuthenticated is only consulted when it is
            // true, and both must hold.
            val isAttestationCheckEnabled = LinkExperiments.attestation().b()
            return isAttestationCheckEnabled && isAuthenticated
        }

    override val isAuthenticated: Boolean
        get() {
            // With b() true, the stripeSettings mode is ignored and isAvailable decides; otherwise
            // Disabled and Enabled force the result and only Default defers to isAvailable.
            return if (stripeIntent.b()) {
                isAvailable
            } else {
                when (LinkExperiments.stripeSettings().mode()) {
                    LinkMode.Disabled -> false
                    LinkMode.Enabled -> true
                    LinkMode.Default -> isAvailable
                }
            }
        }

    override val isAvailable: Boolean
        get() {
            // Same pattern one level down, e.g. with b() false and authenticationMode Default, the
            // result is just useAttestationEndpointsForLink.
            return if (stripeIntent.b()) {
                useAttestationEndpointsForLink
            } else {
                when (LinkExperiments.authenticationMode().mode()) {
                    LinkMode.Disabled -> false
                    LinkMode.Enabled -> true
                    LinkMode.Default -> useAttestationEndpointsForLink
                }
            }
        }

    override val isSignedIn: Boolean
        get() = isAuthenticated && !disableRuxInFlowController

    /**
     * True when not authenticated or when suppressLink2faModal is set; e.g. authenticated with the
     * flag false gives false.
     */
    override val isDismissed: Boolean
        get() = !isAuthenticated || suppressLink2faModal

    /**
     * Forwards each source type to the matching secondary constructor.
     */
    class Factory : LinkFeatures.Factory {
        override fun create(configuration: LinkConfiguration): LinkFeatures =
            LinkFeatureFlags(configuration)

        override fun create(elementsSession: ElementsSession): LinkFeatures =
            LinkFeatureFlags(elementsSession)
    }
}
