/*
 * Maps each FinancialConnectionsType to a factory that turns sheet activity args into an Intent,
 * with the Context bound in advance.
 */
package app.core

import android.content.Context
import android.content.Intent
import com.stripe.android.financialconnections.a_2
import com.stripe.android.financialconnections.launcher.FinancialConnectionsSheetActivityArgs
import com.stripe.android.financialconnections.lite.b

/**
 * Returns the [Intent] factory for this [FinancialConnectionsType].
 */
internal fun FinancialConnectionsType.launcherFor(
    context: Context
): (FinancialConnectionsSheetActivityArgs) -> Intent {
    // This when has no else branch, so it must list every type and cannot compile without one.
    return when (this) {
        FinancialConnectionsType.Full -> a_2.b(context)
        FinancialConnectionsType.Lite -> b.b(context)
    }
}
