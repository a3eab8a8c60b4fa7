/*
 * Shows Affirm's buy-now-pay-later text in the theme's subtitle color and body2 style. It passes
 * HtmlText an image map so the Affirm logo can appear within that text, with the logo variant
 * chosen from the component color's luminance.
 */
package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.stringResource
import com.stripe.android.R.string
import com.stripe.android.ui.core.R.drawable

@Composable
fun AffirmElementUI(
    modifier: Modifier = Modifier
) {
    // Pick the logo variant that stays visible on the current background
    val affirmIcon = if (MaterialTheme.stripeColors.component.luminance() < 0.5) {
        drawable.stripe_ic_affirm_logo_night
    } else {
        drawable.stripe_ic_affirm_logo_day
    }

    // The logo's content description reuses the Affirm payment method label rather than the
    // displayed text.
    HtmlText(
        text = stringResource(string.stripe_affirm_buy_now_pay_later),
        modifier = modifier,
        images = mapOf(
            "affirm" to PaymentMethodIcon(
                res = affirmIcon,
                contentDescription = com.stripe.android.ui.core.R.string.stripe_paymentsheet_payment_method_affirm
            )
        ),
        color = MaterialTheme.stripeColors.subtitle,
        style = MaterialTheme.typography.body2
    )
}
