/*
 * Extends the Stripe address autocomplete launcher with a step that binds it to an activity-result
 * caller and a lifecycle owner.
 */
package app.core

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LifecycleOwner
import com.stripe.android.paymentsheet.addresselement.AutocompleteLauncher

interface AddressAutocompleteLauncher : AutocompleteLauncher {
    fun register(activityResultCaller: ActivityResultCaller, lifecycleOwner: LifecycleOwner)
}
