// Stand-in for Stripe's PaymentIntentResult (payment SDK not served): the confirmed intent.
package com.stripe.android

import com.stripe.android.model.StripeIntent

class PaymentIntentResult(val intent: StripeIntent)
