/*
 * Registers for unvalidated payment flow results through an activity result caller and can be
 * reset. Both methods do nothing by default, so an implementation overrides only what it needs.
 */
package app.core

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import com.stripe.android.payments.PaymentFlowResult

internal interface PaymentResultLauncher {
    fun register(
        activityResultCaller: ActivityResultCaller,
        activityResultCallback: ActivityResultCallback<PaymentFlowResult.Unvalidated>,
    ) {}

    fun reset() {}
}
