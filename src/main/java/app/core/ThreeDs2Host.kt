/*
 * Exposes a coordinator from Stripe's 3DS2 authentication package, with a nested factory that
 * builds a host from the transaction contract's Args, a SavedStateHandle and the Application.
 */
package app.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionContract

internal interface ThreeDs2Host {
    val coordinator: com.stripe.android.payments.core.authentication.threeds2.d

    interface ThreeDs2Factory {
        fun create(
            args: Stripe3ds2TransactionContract.Args,
            handle: SavedStateHandle,
            application: Application
        ): ThreeDs2Host
    }
}
