/*
 * Declares a single-method callback, usable as a lambda, that receives a
 * FinancialConnectionsSheetResult.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetResult

fun interface FinancialConnectionsSheetResultCallback {
    public abstract fun onResult(result: FinancialConnectionsSheetResult)
}
