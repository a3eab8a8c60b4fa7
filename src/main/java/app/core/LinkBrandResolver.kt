package app.core

import com.stripe.android.link.LinkConfiguration
import com.stripe.android.link.model.LinkAccount
import com.stripe.android.model.LinkBrand

/**
 * Resolves the [LinkBrand]: when a Link account is available and has a brand,
 * uses it; otherwise falls back to the default brand from configuration.
 */
fun LinkConfiguration.resolveBrand(account: LinkAccount?): LinkBrand {
    // The account's brand is used only when it is non-null; a null account or brand falls back to
    // configuration.
    return account?.A() ?: this.d0()
}
