// Stand-in for Stripe's PaymentSheet (payment SDK not served): the flow controller and the configuration classes the
// international donation screen builds. There is no card form: the sheet offers the payment method a test set in
// FlowController.enteredMethod (none: the donor closed it), and confirming with none ends Canceled; with one, the app's
// create-intent callback makes the order and the sheet ends Completed (nothing is charged: the server's order stays unpaid).
package com.stripe.android.paymentsheet

import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.model.PaymentOption
import kotlinx.coroutines.launch

class PaymentSheet private constructor() {

    class FlowController private constructor(
        private val activity: ComponentActivity,
        private val resultCallback: (PaymentSheetResult) -> Unit,
        private val paymentOptionCallback: (PaymentOption?) -> Unit,
        private val createIntent: (suspend (PaymentMethod, Boolean) -> CreateIntentResult)?,
    ) {
        private var intent: IntentConfiguration? = null
        private var option: PaymentOption? = null

        class Builder(
            private val resultCallback: (PaymentSheetResult) -> Unit,
            private val paymentOptionCallback: (PaymentOption?) -> Unit,
        ) {
            private var createIntent: (suspend (PaymentMethod, Boolean) -> CreateIntentResult)? = null

            fun createIntentCallback(callback: suspend (PaymentMethod, Boolean) -> CreateIntentResult): Builder =
                apply { createIntent = callback }

            fun build(activity: ComponentActivity): FlowController =
                FlowController(activity, resultCallback, paymentOptionCallback, createIntent)
        }

        /** Refused without a publishable key or with no amount to charge; the option chosen before is kept. */
        fun configureWithIntentConfiguration(
            intentConfiguration: IntentConfiguration,
            configuration: Configuration,
            callback: (Boolean, Throwable?) -> Unit,
        ) {
            val error = runCatching { PaymentConfiguration.getInstance(activity) }.exceptionOrNull()
                ?: (intentConfiguration.mode as? IntentConfiguration.Mode.Payment)?.takeIf { it.amount <= 0 }
                    ?.let { IllegalArgumentException("amount must be positive") }
            intent = if (error == null) intentConfiguration else null
            callback(error == null, error)
        }

        fun presentPaymentOptions() {
            option = enteredMethod?.let { PaymentOption(it.card?.let { c -> "${c.brand.displayName} ${c.last4.orEmpty()}" } ?: it.id, "card") }
            paymentOptionCallback(option)
        }

        fun getPaymentOption(): PaymentOption? = option

        fun confirm() {
            val method = enteredMethod
            val create = createIntent
            if (intent == null || option == null || method == null || create == null) {
                resultCallback(PaymentSheetResult.Canceled)
                return
            }
            activity.lifecycleScope.launch {
                resultCallback(
                    when (val made = create(method, false)) {
                        is CreateIntentResult.Success -> PaymentSheetResult.Completed
                        is CreateIntentResult.Failure -> PaymentSheetResult.Failed(made.cause)
                    },
                )
            }
        }

        companion object {
            /** The payment method a donor enters in the sheet: none unless a test's own call sets one. */
            @JvmStatic
            var enteredMethod: PaymentMethod? = null
        }
    }

    class IntentConfiguration(val mode: Mode, val paymentMethodTypes: List<String> = emptyList()) {
        sealed class Mode {
            class Payment(
                val amount: Long,
                val currency: String,
                val setupFutureUse: SetupFutureUse? = null,
                val captureMethod: CaptureMethod = CaptureMethod.Automatic,
            ) : Mode()
        }

        enum class SetupFutureUse { OffSession, OnSession }
        enum class CaptureMethod { Automatic, Manual }
    }

    class Configuration private constructor(val merchantDisplayName: String, val customer: CustomerConfiguration?) {
        class Builder(private val merchantDisplayName: String) {
            private var customer: CustomerConfiguration? = null

            fun appearance(appearance: Appearance) = this
            fun allowsDelayedPaymentMethods(allows: Boolean) = this
            fun googlePay(config: GooglePayConfiguration) = this
            fun billingDetailsCollectionConfiguration(config: BillingDetailsCollectionConfiguration) = this
            fun defaultBillingDetails(details: BillingDetails) = this
            fun paymentMethodLayout(layout: PaymentMethodLayout) = this
            fun customer(customer: CustomerConfiguration) = apply { this.customer = customer }
            fun build() = Configuration(merchantDisplayName, customer)
        }
    }

    class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    class GooglePayConfiguration(
        val environment: Environment,
        val countryCode: String,
        val currencyCode: String? = null,
        val buttonType: ButtonType = ButtonType.Pay,
    ) {
        enum class Environment { Production, Test }
        enum class ButtonType { Buy, Book, Checkout, Donate, Order, Pay, Subscribe, Plain }
    }

    class BillingDetailsCollectionConfiguration(
        val name: CollectionMode = CollectionMode.Automatic,
        val email: CollectionMode = CollectionMode.Automatic,
        val attachDefaultsToPaymentMethod: Boolean = false,
    ) {
        enum class CollectionMode { Automatic, Never, Always }
    }

    class BillingDetails(val email: String? = null, val name: String? = null)

    enum class PaymentMethodLayout { Horizontal, Vertical, Automatic }

    class Colors(
        val primary: Color, val surface: Color, val component: Color, val componentBorder: Color,
        val componentDivider: Color, val onComponent: Color, val onSurface: Color, val subtitle: Color,
        val placeholderText: Color, val appBarIcon: Color, val error: Color,
    )

    class Shapes(val cornerRadiusDp: Float, val borderStrokeWidthDp: Float)

    class PrimaryButtonColors(val background: Color?, val onBackground: Color, val border: Color)

    class PrimaryButtonShape(val cornerRadiusDp: Float? = null, val borderStrokeWidthDp: Float? = null)

    class PrimaryButton(val colorsLight: PrimaryButtonColors, val colorsDark: PrimaryButtonColors, val shape: PrimaryButtonShape)

    class Appearance(val colorsLight: Colors, val colorsDark: Colors, val shapes: Shapes, val primaryButton: PrimaryButton)
}
