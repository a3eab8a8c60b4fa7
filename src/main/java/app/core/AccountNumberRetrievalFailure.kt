/*
 * Wraps a StripeException as a RetrievalFailure tagged "AccountNumberRetrievalError", adding the
 * institution and a manual-entry flag.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsInstitution

class AccountNumberRetrievalFailure(
    val showManualEntry: Boolean,
    val institution: FinancialConnectionsInstitution,
    stripeException: StripeException
) : RetrievalFailure("AccountNumberRetrievalError", stripeException)
