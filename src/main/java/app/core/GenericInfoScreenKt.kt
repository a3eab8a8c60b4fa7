/*
 * Gives a generic info screen a header icon taken from a URL by copying the screen.
 */
package app.core

import com.stripe.android.financialconnections.model.Image
import unnamed.FinancialConnectionsGenericInfoScreen

fun FinancialConnectionsGenericInfoScreen.withIconUrl(iconUrl: String): FinancialConnectionsGenericInfoScreen =
    withHeaderIcon(iconUrl)

/**
 * When the screen has no header, header?.copy yields null, so the copy also has no header.
 */
private fun FinancialConnectionsGenericInfoScreen.withHeaderIcon(iconUrl: String): FinancialConnectionsGenericInfoScreen =
    copy(header = header?.copy(icon = Image(iconUrl)))
