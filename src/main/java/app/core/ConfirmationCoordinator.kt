/*
 * Declares a contract for payment confirmation. attach binds it to an activity-result caller and a
 * lifecycle holder, setMetadata supplies payment-method metadata, confirm suspends while
 * confirming, and state is a flow of nullable ConfirmationHandler.d values.
 */
package app.core

import androidx.activity.result.ActivityResultCaller
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.paymentelement.confirmation.ConfirmationHandler
import kotlinx.coroutines.flow.Flow

interface ConfirmationCoordinator {
    val state: Flow<ConfirmationHandler.d?>
    fun attach(activityResultCaller: ActivityResultCaller, lifecycleOwner: LifecycleHolder)
    suspend fun confirm(arguments: ConfirmationHandler.Args)
    fun setMetadata(paymentMethodMetadata: PaymentMethodMetadata)
}
