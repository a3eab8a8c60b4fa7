/*
 * Immutable update for the top app bar on one Financial Connections pane. It covers back
 * navigation, any error, closing without confirmation, logo hiding and elevation.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest

data class TopAppBarStateUpdate(
    val pane: FinancialConnectionsSessionManifest.Pane,
    val allowBackNavigation: Boolean,
    val error: Throwable?,
    val canCloseWithoutConfirmation: Boolean = false,
    val hideStripeLogo: Boolean? = null,
    val allowElevation: Boolean = true,
)
