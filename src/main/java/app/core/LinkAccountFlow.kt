/*
 * Turns each upstream account update into an AccountStatus by passing its account to the manager's
 * storeLinkAccountInfo. The whole Flow contract is delegated to that mapped stream, so nothing
 * runs until it is collected.
 */
package app.core

import com.stripe.android.link.LinkAccountUpdate
import com.stripe.android.link.account.DefaultLinkAccountManager
import com.stripe.android.link.model.AccountStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each account update to the result the manager computes for the updated account.
 */
internal class LinkAccountFlow(
    private val upstream: Flow<LinkAccountUpdate.Value>,
    private val manager: DefaultLinkAccountManager
) : Flow<AccountStatus> by (
    upstream.map { accountUpdate ->
        val isLoggedIn =
            !(accountUpdate.lastUpdateReason == LinkAccountUpdate.Value.UpdateReason.LoggedOut &&
                manager.config.enabled)
        /**
         * isLoggedIn is false only when the update was a logout and the manager's config is
         * enabled.
         */
        manager.storeLinkAccountInfo(accountUpdate.account, isLoggedIn)
    }
)
