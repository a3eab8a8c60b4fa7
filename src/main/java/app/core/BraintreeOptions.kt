package app.core

import android.content.Context
import android.net.Uri
import com.braintreepayments.api.core.Authorization
import com.braintreepayments.api.core.IntegrationType

/**
 * Options for configuring the Braintree SDK
 */
data class BraintreeOptions(
    val context: Context,
    val authorization: Authorization,
    val returnUrlScheme: String? = null,
    val appLinkReturnUri: Uri? = null,
    val integrationType: IntegrationType? = null
)
