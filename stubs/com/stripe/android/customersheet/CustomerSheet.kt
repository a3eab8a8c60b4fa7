// Stand-in for Stripe's CustomerSheet (payment SDK not served): no card form here, so presenting it ends cancelled with nothing chosen.
package com.stripe.android.customersheet

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity

/** What the sheet reads the customer's saved methods from. */
interface CustomerAdapter

class CustomerSheet private constructor(private val callback: (CustomerSheetResult) -> Unit) {
    var configuration: Configuration? = null
        private set

    fun configure(configuration: Configuration) {
        this.configuration = configuration
    }

    fun present() {
        Handler(Looper.getMainLooper()).post { callback(CustomerSheetResult.Canceled(null)) }
    }

    class Configuration private constructor(val merchantDisplayName: String, val googlePayEnabled: Boolean) {
        class Builder(private val merchantDisplayName: String) {
            private var googlePay = false
            fun googlePayEnabled(enabled: Boolean) = apply { googlePay = enabled }
            fun build() = Configuration(merchantDisplayName, googlePay)
        }

        companion object {
            @JvmStatic
            fun builder(merchantDisplayName: String) = Builder(merchantDisplayName)
        }
    }

    companion object {
        @JvmStatic
        fun create(activity: ComponentActivity, customerAdapter: CustomerAdapter, callback: (CustomerSheetResult) -> Unit) =
            CustomerSheet(callback)
    }
}

sealed class CustomerSheetResult {
    class Selected(val selection: PaymentOptionSelection?) : CustomerSheetResult()
    class Canceled(val selection: PaymentOptionSelection?) : CustomerSheetResult()
    class Failed(val exception: Throwable) : CustomerSheetResult()
}

sealed class PaymentOptionSelection {
    class PaymentMethod(val paymentMethod: com.stripe.android.model.PaymentMethod) : PaymentOptionSelection()
    object GooglePay : PaymentOptionSelection()
}
