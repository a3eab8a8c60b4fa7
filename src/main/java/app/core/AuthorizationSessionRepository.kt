/*
 * Declares the suspend operations for a financial-connections session. They fetch a session by
 * client secret, link it with an optional session id, list its accounts, and turn payment details
 * into a bank-account token returned as a String. The last operation fetches a session while
 * passing an optional terminal error.
 */
package app.core

import com.stripe.android.financialconnections.ElementsSessionContext
import com.stripe.android.financialconnections.model.FinancialConnectionsAccountList
import com.stripe.android.financialconnections.model.FinancialConnectionsSession
import com.stripe.android.financialconnections.model.GetFinancialConnectionsAcccountsParams

interface AuthorizationSessionRepository {
    suspend fun fetchSession(clientSecret: String): FinancialConnectionsSession

    suspend fun linkSession(
        clientSecret: String,
        sessionId: String?,
    ): LinkSessionResult

    suspend fun fetchAccounts(params: GetFinancialConnectionsAcccountsParams): FinancialConnectionsAccountList

    suspend fun createBankAccountToken(
        paymentDetailsId: String,
        consumerSessionClientSecret: String?,
        billingDetails: ElementsSessionContext.BillingDetails?,
    ): String

    suspend fun fetchSessionWithError(
        clientSecret: String,
        terminalError: String?,
    ): FinancialConnectionsSession
}
