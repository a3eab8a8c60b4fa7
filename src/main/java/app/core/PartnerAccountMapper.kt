/*
 * Maps each partner account, in order, to a CachedPartnerAccount holding its id and its v()
 * result.
 */
package app.core

import com.stripe.android.financialconnections.domain.CachedPartnerAccount
import com.stripe.android.financialconnections.model.PartnerAccount

internal fun List<PartnerAccount>.toCachedPartnerAccounts(): List<CachedPartnerAccount> {
    return map {
        CachedPartnerAccount(it.id, it.v())
    }
}
