package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent

/**
 * Confirms a payment intent on the payment service's confirm page (request code 50000) and reads
 * the page's answer: its "status" extra (a StripeIntent.Status name); without one it is unpaid.
 */
class PaymentLauncherHolder(private val context: Context, val publishableKey: String) {
    fun confirmPayment(activity: Activity, params: ConfirmPaymentIntentParams) {
        val page = Uri.parse("stripe://confirm").buildUpon().appendQueryParameter("client_secret", params.clientSecret)
            .appendQueryParameter("type", params.paymentMethodType).build()
        try {
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW, page).putExtra("client_secret", params.clientSecret), 50000)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(Strings.paymentErrorMessage(), false)
        }
    }

    fun onPaymentResult(requestCode: Int, data: Intent, callback: PaymentResultCallback<PaymentIntentResult>) {
        val status = try {
            StripeIntent.Status.valueOf(data.getStringExtra("status") ?: StripeIntent.Status.RequiresPaymentMethod.name)
        } catch (e: IllegalArgumentException) {
            callback.onError(e)
            return
        }
        callback.onSuccess(PaymentIntentResult(PaymentIntent(data.getStringExtra("client_secret"), status)))
    }
}
