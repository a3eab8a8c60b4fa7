/*
 * Picks the elements session context for a bank-account collection configuration, when that kind
 * has one.
 */
package app.core

import com.stripe.android.financialconnections.ElementsSessionContext
import com.stripe.android.payments.bankaccount.CollectBankAccountConfiguration

internal fun elementsSessionContextFor(configuration: CollectBankAccountConfiguration): ElementsSessionContext? {
    return configuration.elementsSessionContextOrNull()
}

internal fun CollectBankAccountConfiguration.elementsSessionContextOrNull(): ElementsSessionContext? {
    // InstantDebits and USBankAccountInternal take theirs from a(); plain USBankAccount has none
    // and yields null.
    return when (this) {
        is CollectBankAccountConfiguration.InstantDebits -> a()
        is CollectBankAccountConfiguration.USBankAccountInternal -> a()
        is CollectBankAccountConfiguration.USBankAccount -> null
    }
}
