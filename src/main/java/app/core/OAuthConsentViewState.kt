/*
 * Holds what an OAuth consent screen shows, with logo, consent pane and error optional.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.model.ConsentUi

data class OAuthConsentViewState(
    val merchantName: String,
    val userEmail: String,
    val merchantLogoUrl: String?,
    val consentPane: ConsentUi.ConsentPane?,
    val errorMessage: ResolvableString? = null
)
