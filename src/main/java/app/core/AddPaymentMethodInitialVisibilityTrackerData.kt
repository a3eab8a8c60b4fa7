/*
 * Holds payment method codes together with tab, screen and inner padding widths, all in Dp.
 */
package app.core
import androidx.compose.ui.unit.Dp

data class AddPaymentMethodInitialVisibilityTrackerData(
    val paymentMethodCodes: List<String>,
    val tabWidth: Dp,
    val screenWidth: Dp,
    val innerPadding: Dp
)
