/*
 * Holds state for a success pane: a Payload and a completed FinancialConnectionsSession, each
 * wrapped in a_2 and defaulting to a_2.d.c.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsSession
import com.stripe.android.financialconnections.ui.TextResource

data class SuccessState(
    val payload: com.stripe.android.financialconnections.presentation.a_2<Payload> = com.stripe.android.financialconnections.presentation.a_2.d.c,
    val completeSession: com.stripe.android.financialconnections.presentation.a_2<FinancialConnectionsSession> = com.stripe.android.financialconnections.presentation.a_2.d.c,
) {

    /**
     * Display data for the pane: an optional business name, title and content resources, and a
     * flag to skip it.
     */
    data class Payload(
        val businessName: String?,
        val title: TextResource,
        val content: TextResource,
        val skipSuccessPane: Boolean,
    )

}
