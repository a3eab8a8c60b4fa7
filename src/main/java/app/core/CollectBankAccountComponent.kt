/*
 * Declares a component that exposes a viewModel property. It is built through a Factory from the
 * Application, a shared view-effect flow, the SavedStateHandle and the contract Args.
 */
package app.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract

internal interface CollectBankAccountComponent {
    /** Factory that binds the [Application] and the other inputs into a [CollectBankAccountComponent]. */
    fun interface Factory {
        fun create(
            application: Application,
            viewEffect: SharedEffectFlow<com.stripe.android.payments.bankaccount.ui.a_2>,
            savedStateHandle: SavedStateHandle,
            configuration: CollectBankAccountContract.Args,
        ): CollectBankAccountComponent
    }

    val viewModel: com.stripe.android.payments.bankaccount.ui.b
}
