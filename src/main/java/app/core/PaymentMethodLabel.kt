/*
 * Renders the localized default-wallet label as a single caption line that ends in an ellipsis
 * when too long, drawn in the selected text color and tagged for UI tests.
 */
package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.stripe.android.paymentsheet.R

@Composable
fun DefaultPaymentMethodLabel(
    modifier: Modifier,
) {
    // The test tag is chained after the caller's modifier, and copy changes only the caption's
    // font weight.
    Text(
        modifier = modifier.testTag("default_payment_method_label"),
        text = stringResource(R.string.stripe_wallet_default),
        color = MaterialTheme.stripeColors.selectedText,
        style = MaterialTheme.typography.caption.copy(
            fontWeight = FontWeight.Medium
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
