// Stand-in for Stripe's CreateIntentResult (payment SDK not served): what the app's create-intent callback answers the sheet.
package com.stripe.android.paymentsheet

sealed class CreateIntentResult {
    /** The intent was made on the app's server: its client secret. */
    class Success(val clientSecret: String) : CreateIntentResult()

    class Failure(val cause: Exception) : CreateIntentResult()
}
