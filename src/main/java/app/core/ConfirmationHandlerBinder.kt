/*
 * Binding happens once, at construction: the caller and lifecycle owner are passed to the
 * handler's a method, and the binder keeps none of the three references.
 */
package app.core

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LifecycleOwner
import com.stripe.android.paymentelement.confirmation.ConfirmationHandler

internal class ConfirmationHandlerBinder(
    confirmationHandler: ConfirmationHandler,
    activityResultCaller: ActivityResultCaller,
    lifecycleOwner: LifecycleOwner,
) {
    init {
        confirmationHandler.a(activityResultCaller, lifecycleOwner)
    }
}
