/*
 * Holds one shared composable lambda that draws the payment sheet's processing area from a
 * nullable screen state. It calls r0 while processing. On completion it shows a checkmark and
 * calls the state's completion callback after a pause. Idle and null draw nothing.
 */
package app.core

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.stripe.android.paymentsheet.R
import kotlinx.coroutines.delay

/**
 * Composable content shown for each processing state of the payment sheet screen.
 */
internal object PaymentSheetScreenSingletons {
    val processingContent: @Composable AnimatedContentScope.(PaymentSheetScreenState?) -> Unit =
        { state ->
            when (state) {
                is PaymentSheetScreenState.Processing -> com.stripe.android.paymentsheet.ui.r0()
                is PaymentSheetScreenState.Completed -> {
                    // Keyed on state, so the timer restarts only for an unequal Completed value.
                    // If the state leaves Completed first, the coroutine is cancelled and
                    // onComplete is not called.
                    LaunchedEffect(state) {
                        // Keep the checkmark visible for a moment before finishing.
                        delay(1_500L)
                        // This is reached only after the full 1,500 ms delay ends without
                        // cancellation.
                        state.onComplete()
                    }
                    // The icon has no content description. It is 48 dp and tinted with the theme's
                    // onSurface color.
                    Icon(
                        painter = painterResource(R.drawable.stripe_ic_paymentsheet_googlepay_primary_button_checkmark),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colors.onSurface,
                    )
                }
                is PaymentSheetScreenState.Idle, null -> Unit
            }
        }
}
