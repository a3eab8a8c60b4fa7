/*
 * Holds default PaymentSheet settings. Optional values default to null, lists to empty, and
 * configuration objects to instances built with no arguments. Card brand acceptance defaults to
 * All.
 */
package app.core

import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.addresselement.AddressDetails

object PaymentSheetDefaults {
    val customerConfiguration: PaymentSheet.CustomerConfiguration? = null
    val googlePayConfiguration: PaymentSheet.GooglePayConfiguration? = null
    val customerIdentifier: String? = null
    val clientSecret: String? = null
    val addressDetails: AddressDetails? = null
    val locale: String? = null
    val shippingLabel: String? = null
    /**
     * Because this is an object, each value is created once on first access, so every reader
     * shares the same Appearance, BillingDetails and other configuration instances.
     */
    val appearance = PaymentSheet.Appearance()
    val billingDetails = PaymentSheet.BillingDetails()
    val billingDetailsCollectionConfiguration = PaymentSheet.BillingDetailsCollectionConfiguration()
    val linkConfiguration = PaymentSheet.LinkConfiguration()
    val allowedCountries = emptyList<String>()
    val paymentMethods = emptyList<com.stripe.android.model.a_2>()
    val externalPaymentMethods = emptyList<String>()
    val userInterfaceStyle = PaymentSheet.d.Automatic
    val cardBrandAcceptance: PaymentSheet.CardBrandAcceptance = PaymentSheet.CardBrandAcceptance.All
    val cardFundingTypes = PaymentSheet.CardFundingType.A()
    val customPaymentMethods = emptyList<PaymentSheet.CustomPaymentMethod>()
    val walletButtons = PaymentSheet.WalletButtonsConfiguration()
}
