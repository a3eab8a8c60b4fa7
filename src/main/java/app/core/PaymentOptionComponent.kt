/*
 * Declares a component that exposes sheetComponent, with a nested Factory that builds it from the
 * Application, a handle and the payment option contract arguments.
 */
package app.core

import android.app.Application
import androidx.lifecycle.v
import com.stripe.android.paymentsheet.PaymentOptionContract
import com.stripe.android.paymentsheet.n

internal interface PaymentOptionComponent {
    val sheetComponent: n

    interface Factory {
        fun create(
            application: Application,
            handle: v,
            args: PaymentOptionContract.Args,
        ): PaymentOptionComponent
    }
}
