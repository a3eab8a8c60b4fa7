/*
 * True only when u()?.a()?.a() equals CUSTOM_MANUAL_ENTRY; a null at any step yields false.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsSession

val FinancialConnectionsSession.isCustomManualEntry: Boolean
    get() = u()?.a()?.a() == FinancialConnectionsSession.StatusDetails.Cancelled.Reason.CUSTOM_MANUAL_ENTRY
