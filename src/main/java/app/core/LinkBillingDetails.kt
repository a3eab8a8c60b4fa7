/*
 * Combines Link configuration defaults, the Link account and stored consumer payment details into
 * billing data. toBillingDetails builds PaymentSheet billing details, and toConsumerBillingAddress
 * turns those into a consumer BillingAddress. withLinkBillingDetails chains the two to fill in a
 * payment detail's address and email. needsBillingDetails checks a stored detail against the
 * collection configuration and relies on isBillingAddressIncomplete for the full-address case.
 */
package app.core

import com.stripe.android.core.model.CountryCode
import com.stripe.android.link.LinkConfiguration
import com.stripe.android.link.model.LinkAccount
import com.stripe.android.model.ConsumerPaymentDetails
import com.stripe.android.model.ConsumerPaymentDetails.BankAccount
import com.stripe.android.model.ConsumerPaymentDetails.BillingAddress
import com.stripe.android.model.ConsumerPaymentDetails.Card
import com.stripe.android.model.ConsumerPaymentDetails.Generic
import com.stripe.android.model.ConsumerPaymentDetails.Passthrough
import com.stripe.android.model.ConsumerPaymentDetails.PaymentDetails
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.PaymentSheet

/**
 * Builds SDK BillingDetails from the configuration's default billing details,
 * falling back to the Link account's email and phone where collection is enabled.
 */
fun LinkConfiguration.toBillingDetails(linkAccount: LinkAccount): PaymentSheet.BillingDetails {
    val config = m()
    val details = H()

    return PaymentSheet.BillingDetails(
        address = details?.h(),
        email = details?.a() ?: linkAccount.v().takeIf { config.r() },
        name = details?.d(),
        phone = details?.g() ?: linkAccount.I().takeIf { config.z() },
    )
}

/**
 * Returns true if billing address is missing any required field.
 */
fun ConsumerPaymentDetails.BillingAddress?.isBillingAddressIncomplete(): Boolean {
    // A null address counts as incomplete, and so does any one of the four checked values being
    // null.
    return this == null ||
        (g() == null ||
            m() == null ||
            r() == null ||
            d() == null)
}

/**
 * 判断支付方式的 billing 信息是否满足配置要求（满足时返回 true）。
 */
fun PaymentDetails.needsBillingDetails(
    billingDetailsConfig: PaymentSheet.BillingDetailsCollectionConfiguration,
    linkAccount: LinkAccount,
): Boolean = when (this) {
    is BankAccount, is Card, is Generic -> {
        // The result is false when any of three cases holds: Full address collection with an
        // incomplete address, z() set while linkAccount.I() is null, or v() set while the
        // address's o() is null.
        !(
            (
                billingDetailsConfig.g() == PaymentSheet.BillingDetailsCollectionConfiguration.AddressCollectionMode.Full &&
                    a().isBillingAddressIncomplete()
                ) ||
                (billingDetailsConfig.z() && linkAccount.I() == null) ||
                (billingDetailsConfig.v() && a()?.o() == null)
            )
    }
    is Passthrough -> true
}

/** Convert SDK PaymentMethod.BillingDetails to a consumer BillingAddress */
fun PaymentMethod.BillingDetails.toBillingAddress(): BillingAddress? =
    com.stripe.android.paymentsheet.model.f.n(this).toConsumerBillingAddress()

/** Convert PaymentSheet.BillingDetails to a consumer BillingAddress; null when no address is set */
fun PaymentSheet.BillingDetails.toConsumerBillingAddress(): BillingAddress? {
    // With no address on the details the result is null, even if a name is set.
    val billingAddress = h() ?: return null
    return BillingAddress(
        d(),
        billingAddress.g(),
        billingAddress.j(),
        billingAddress.o(),
        billingAddress.a(),
        billingAddress.m(),
        billingAddress.d()?.let { CountryCode.Companion.a(it) },
    )
}

/**
 * 统一的 PaymentDetails 转换函数。
 *
 * 返回最终的 PaymentDetails（合并 Link 账户的 billing 信息后或原样返回）。
 *
 */
fun PaymentDetails.withLinkBillingDetails(configuration: LinkConfiguration, linkAccount: LinkAccount?): PaymentDetails {
    val account = linkAccount ?: return this
    val details = configuration.toBillingDetails(account)
    val billingAddressUsage = details.toConsumerBillingAddress()

    val addressToUse =
        when {
            this.a() == null -> billingAddressUsage

            // When the configured address is null, this branch still picks it whenever the stored
            // address has both d() and r() null.
            billingAddressUsage?.d() == a()?.d() && billingAddressUsage?.r() == a()?.r() -> billingAddressUsage

            else -> this@withLinkBillingDetails.a()
        }
    // The configured email takes precedence over the detail's own d().
    val email = details.a() ?: d()

    // Passthrough details come back untouched, without the merged address or email.
    return when (this) {
        is Card -> copy(billingAddress = addressToUse, billingEmailAddress = email)
        is BankAccount -> copy(billingAddress = addressToUse, billingEmailAddress = email)
        is Passthrough -> this
        is Generic -> copy(billingAddress = addressToUse, billingEmailAddress = email)
    }
}
