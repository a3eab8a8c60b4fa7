package app.core

import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.state.m

object StripeIntentValidator {

    /**
     * Validates that the [StripeIntent] has no unsupported properties and is in a state that can
     * still be used.
     *
     * @throws m if the intent cannot be used.
     */
    fun validate(stripeIntent: StripeIntent): StripeIntent {
        // Checks run in order and only the first matching case is reported, so a PaymentIntent
        // with a non-automatic confirmation method fails on that before its status is looked at.
        val error = when {
            stripeIntent is PaymentIntent && stripeIntent.j() != PaymentIntent.e.Automatic ->
                m.a_2(stripeIntent.j())
            stripeIntent is PaymentIntent && StripeIntentStates.isPaymentIntentInTerminalState(stripeIntent) ->
                m.d(stripeIntent.status)
            // Reached only for PaymentIntents that passed both earlier checks; a null from either
            // accessor rejects the intent.
            stripeIntent is PaymentIntent && (stripeIntent.g() == null || stripeIntent.A1() == null) ->
                m.b
            stripeIntent is SetupIntent && StripeIntentStates.isSetupIntentInTerminalState(stripeIntent) ->
                m.e(stripeIntent.status)
            else -> null
        }

        // Returns the same instance unchanged when no rule matches, so callers can chain on the
        // result.
        if (error != null) {
            throw error
        }

        return stripeIntent
    }
}
