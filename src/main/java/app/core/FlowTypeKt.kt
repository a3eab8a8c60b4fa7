package app.core

import com.stripe.android.financialconnections.launcher.FinancialConnectionsSheetActivityArgs

/**
 * The flow type matching these launcher arguments.
 */
val FinancialConnectionsSheetActivityArgs.flowType: SheetFlowType
    get() = when (this) {
        is FinancialConnectionsSheetActivityArgs.ForData -> SheetFlowType.ForData
        is FinancialConnectionsSheetActivityArgs.ForToken -> SheetFlowType.ForToken
        is FinancialConnectionsSheetActivityArgs.ForInstantDebits -> SheetFlowType.ForInstantDebits
    }
