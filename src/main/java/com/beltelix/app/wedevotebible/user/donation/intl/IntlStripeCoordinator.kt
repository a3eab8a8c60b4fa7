/*
 * Sets up and drives a Stripe payment sheet in flow-controller mode for international donations,
 * and builds the intent and sheet configurations it needs. The single flow controller is created
 * at construction, and every Stripe callback goes to the PaymentCallback listener, including the
 * request for a client secret when the donor confirms. Calls run in order: present must report
 * success through onConfigured before presentPaymentOptions or presentSheet is used. The companion
 * holds stateless helpers for the intent configuration and for reading Stripe errors.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import app.core.AppColorPalette as AppColors
import app.core.AppEnvironmentHolder
import app.core.CharacterLimits
import app.core.ShapeDefaults
import app.core.getAppColors
import com.stripe.android.PaymentConfiguration
import com.stripe.android.core.exception.AuthenticationException
import com.stripe.android.core.exception.StripeException
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.CreateIntentResult
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.model.PaymentOption
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.DonationCheckoutSessionEntity

/**
 * Owns the Stripe flow controller and builds its configurations.
 */
internal class IntlStripeCoordinator(
    private val activity: ComponentActivity,
    private val listener: PaymentCallback,
) {
    /**
     * Built once per coordinator; forwards Stripe's callbacks to [listener].
     */
    private val flowController: PaymentSheet.FlowController = PaymentSheet.FlowController.Builder(
        resultCallback = { result -> listener.onResult(result) },
        paymentOptionCallback = { option -> listener.onOptionSelected(option) },
    ).createIntentCallback { paymentMethod, _ ->
        try {
            // Stripe calls this only when the donor confirms, so fetchClientSecret creates the
            // intent at that point, and the returned secret is wrapped as a success.
            CreateIntentResult.Success(listener.fetchClientSecret(paymentMethod))
        } catch (e: Exception) {
            // Any exception from fetchClientSecret is handed back to Stripe as a failure result
            // instead of escaping the callback.
            CreateIntentResult.Failure(e)
        }
    }.build(activity)

    /**
     * Receives the flow controller's results and creates the payment intent.
     */
    internal interface PaymentCallback {
        /** Creates the intent for [paymentMethod] and returns its client secret. */
        suspend fun fetchClientSecret(paymentMethod: PaymentMethod): String
        // Receives the final outcome of a confirm started by presentSheet.
        fun onResult(result: PaymentSheetResult)
        // The option is nullable, so this can be told that no payment option is selected.
        fun onOptionSelected(option: PaymentOption?)
    }

    /**
     * Initializes Stripe and configures the flow controller for a new payment.
     *
     * @param chargedCents amount in US cents.
     * @param onConfigured callback(success, error) of configureWithIntentConfiguration.
     */
    fun present(
        publishableKey: String,
        session: DonationCheckoutSessionEntity?,
        chargedCents: Long,
        monthly: Boolean,
        donorName: String,
        donorEmail: String,
        onConfigured: (Boolean, Throwable?) -> Unit,
    ) {
        // Runs on every present, so the publishable key passed in is set before the flow
        // controller is configured.
        PaymentConfiguration.init(APP.Companion.getContext(), publishableKey)
        val paymentTypes: List<String> = CharacterLimits.intlPaymentMethodTypes()
        // The intent and the sheet configuration are rebuilt on each call, so a new amount,
        // frequency or donor is picked up.
        val intent = buildIntentConfiguration(chargedCents, monthly, paymentTypes)
        val config = buildConfiguration(session, donorName, donorEmail)
        // Configuration is asynchronous; onConfigured is the only signal that the controller is
        // ready to present.
        flowController.configureWithIntentConfiguration(intent, config) { success, error ->
            onConfigured(success, error)
        }
    }

    /**
     * The donor's choice comes back through onOptionSelected, not as a return value.
     */
    fun presentPaymentOptions() = flowController.presentPaymentOptions()

    /**
     * Reads the current selection synchronously; null until an option has been chosen.
     */
    fun getPaymentOption(): PaymentOption? = flowController.getPaymentOption()

    fun presentSheet() {
        // Confirming triggers the createIntentCallback, which calls fetchClientSecret, and then
        // reports through onResult.
        flowController.confirm()
    }

    fun toPrimaryButtonColors(colors: AppColors): PaymentSheet.PrimaryButtonColors {
        // The third argument is the border colour, made transparent so the button shows no
        // outline.
        return PaymentSheet.PrimaryButtonColors(colors.primary, colors.onPrimary, Color.Transparent)
    }

    fun buildAppearance(): PaymentSheet.Appearance {
        val c = activity.getAppColors()
        val colors = PaymentSheet.Colors(
            primary = c.primary,
            surface = c.background,
            component = c.background,
            componentBorder = c.divider,
            componentDivider = c.divider,
            onComponent = c.secondaryText,
            onSurface = c.primaryText,
            subtitle = c.tertiaryText,
            placeholderText = c.secondaryText,
            appBarIcon = c.primaryText,
            error = c.error,
        )
        // The same palette is used for light and dark, so the sheet follows the app's colours
        // rather than the system theme.
        return PaymentSheet.Appearance(
            colorsLight = colors,
            colorsDark = colors,
            shapes = PaymentSheet.Shapes(
                cornerRadiusDp = ShapeDefaults.cornerRadius,
                borderStrokeWidthDp = 1f,
            ),
            primaryButton = PaymentSheet.PrimaryButton(
                colorsLight = toPrimaryButtonColors(c),
                colorsDark = toPrimaryButtonColors(c),
                shape = PaymentSheet.PrimaryButtonShape(
                    cornerRadiusDp = ShapeDefaults.buttonCornerRadius,
                    borderStrokeWidthDp = 0f,
                ),
            ),
        )
    }

    fun buildConfiguration(
        session: DonationCheckoutSessionEntity?,
        donorName: String,
        donorEmail: String,
    ): PaymentSheet.Configuration {
        // The string is the merchant display name shown in the sheet.
        val b = PaymentSheet.Configuration.Builder("PelneTec Bible")
        b.appearance(buildAppearance())
        // Lets the sheet offer payment methods whose success is confirmed later rather than at
        // once.
        b.allowsDelayedPaymentMethods(true)

        // The Google Pay environment follows the app's production flag, so non-production builds
        // never use the live environment.
        val env =
            if (AppEnvironmentHolder.environment.isProdEnv) PaymentSheet.GooglePayConfiguration.Environment.Production
            else PaymentSheet.GooglePayConfiguration.Environment.Test
        // Fixed to US and USD, matching the USD currency in buildIntentConfiguration.
        b.googlePay(
            PaymentSheet.GooglePayConfiguration(
                environment = env,
                countryCode = "US",
                currencyCode = "USD",
                buttonType = PaymentSheet.GooglePayConfiguration.ButtonType.Donate,
            )
        )

        // Empty strings become null, so Stripe gets no default instead of a blank one.
        val email = donorEmail.ifEmpty { null }
        val name = donorName.ifEmpty { null }
        // When we know the donor's name/email, suppress the Element's own name/email fields;
        // otherwise Stripe decides when to show them.
        val hasName = donorName.isNotEmpty() && donorEmail.isNotEmpty()
        // If only one of name or email is known, both fields stay Automatic and defaults are not
        // attached, though the known value is still prefilled below.
        b.billingDetailsCollectionConfiguration(
            PaymentSheet.BillingDetailsCollectionConfiguration(
                name = if (hasName) PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Never
                else PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Automatic,
                email = if (hasName) PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Never
                else PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Automatic,
                attachDefaultsToPaymentMethod = hasName,
            )
        )
        b.defaultBillingDetails(
            PaymentSheet.BillingDetails(
                email = email,
                name = name,
            )
        )

        // A customer is attached only when both the id and the ephemeral key are present;
        // otherwise the sheet runs without a customer, and the layout is left at Stripe's default.
        if (session != null && session.customerId.isNotEmpty() && session.ephemeralKeySecret.isNotEmpty()) {
            b.paymentMethodLayout(PaymentSheet.PaymentMethodLayout.Vertical)
            b.customer(
                PaymentSheet.CustomerConfiguration(
                    id = session.customerId,
                    ephemeralKeySecret = session.ephemeralKeySecret,
                )
            )
        }
        return b.build()
    }

    companion object {
        /** Stripe exception cause-walk depth bound. */
        private const val MAX_ATTEMPTS = 8

        /** USD payment intent; monthly gifts keep the payment method for off-session charges. */
        fun buildIntentConfiguration(chargedCents: Long, monthly: Boolean, paymentMethodTypes: List<String>): PaymentSheet.IntentConfiguration {
            // Amount is in cents; monthly gifts set OffSession so the method can be charged again
            // later, while one-time gifts pass null and save nothing.
            return PaymentSheet.IntentConfiguration(
                mode = PaymentSheet.IntentConfiguration.Mode.Payment(
                    amount = chargedCents,
                    currency = "USD",
                    setupFutureUse = if (monthly) PaymentSheet.IntentConfiguration.SetupFutureUse.OffSession else null,
                    captureMethod = PaymentSheet.IntentConfiguration.CaptureMethod.Automatic,
                ),
                paymentMethodTypes = paymentMethodTypes,
            )
        }

        /** Short description of [error] for diagnostics; the message is cut to 200 characters. */
        fun describeError(error: Throwable?): String {
            // A null error still yields a fixed marker, so log lines always have an error field.
            if (error == null) return "error=nil"
            val stripeErr = (error as? StripeException)?.stripeError
            // Output looks like "error=<class> stripeCode=<code> stripeType=<type> msg=<text>",
            // where the Stripe parts are added only when present.
            val pieces = mutableListOf("error=${error.javaClass.simpleName}")
            stripeErr?.code?.let { pieces.add("stripeCode=$it") }
            stripeErr?.type?.let { pieces.add("stripeType=$it") }
            // A missing message gives "msg=" with nothing after it.
            pieces.add("msg=${(error.message ?: "").take(200)}")
            return pieces.joinToString(" ")
        }

        /**
         * Walks up to [MAX_ATTEMPTS] levels of the cause chain.
         *
         * @return true if any level is an authentication error or reports an expired API key.
         */
        fun isApiKeyExpired(error: Throwable?): Boolean {
            var current = error
            var attempts = 0
            // The bound also stops a cause chain that loops back on itself; for a chain deeper
            // than eight, levels past the eighth are not checked.
            while (current != null && attempts < MAX_ATTEMPTS) {
                // Each level is checked three ways in order: exception type, Stripe error code,
                // then message text.
                if (current is AuthenticationException) return true
                if (current is StripeException) {
                    val code = current.stripeError?.code
                    if (code == "api_key_expired") return true
                }
                val message = current.message.orEmpty()
                // The second phrase is matched without regard to case, while the code string must
                // match exactly.
                if (message.contains("api_key_expired") || message.contains("Expired API Key", ignoreCase = true)) return true
                // A null cause ends the walk and gives false.
                current = current.cause
                attempts++
            }
            return false
        }
    }
}
