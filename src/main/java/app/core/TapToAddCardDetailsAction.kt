package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.stripe.android.common.taptoadd.d
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

/**
 * Card details action that shows the tap-to-add button and starts the tap-to-add flow
 * when the button is activated.
 *
 * @property tapToAddHelper Helper that manages the tap-to-add flow
 * @property paymentMethodMetadata Metadata for the current payment method configuration
 */
class TapToAddCardDetailsAction(
    private val tapToAddHelper: d,
    private val paymentMethodMetadata: PaymentMethodMetadata,
) : CardDetailsAction {
    @Composable
    override fun Content(
        selected: Boolean,
        onScannedCard: (CardExpiration) -> Unit,
    ) {
        val state by tapToAddHelper.d().collectAsState()

        // The flag is saved, so the helper is only called once, also after recreation.
        var hasPrefetchedCollect by rememberSaveable { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            if (!hasPrefetchedCollect) {
                tapToAddHelper.c()
                hasPrefetchedCollect = true
            }
        }

        TapToAddButton(
            show = selected && state == true,
            onActivated = {
                tapToAddHelper.e(paymentMethodMetadata)
            },
        )
    }
}
