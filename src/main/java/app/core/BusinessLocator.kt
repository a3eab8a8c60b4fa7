package app.core

import com.beltelix.app.lib.businesslayer.AccountBl

/** Where the Java account screens get the account business interface (one per application context). */
object BusinessLocator {
    private var account: AccountBlImpl? = null

    @JvmStatic
    fun accountBl(): AccountBl =
        account?.takeIf { it.context === ServiceLocator.context } ?: AccountBlImpl(ServiceLocator.context).also { account = it }

    @JvmStatic
    val accountBl: AccountBl get() = accountBl()
}
