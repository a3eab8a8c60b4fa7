/*
 * Renders the AU BECS mandate string resource as body2 text in the placeholder colour, with the
 * element's merchant name formatted into it.
 */
package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.stripe.android.R

@Composable
fun AuBecsDebitMandateElementUI(element: MandateTextElement, modifier: Modifier = Modifier) {
    // A null merchant name is passed as empty text.
    val mandate = stringResource(R.string.stripe_au_becs_mandate, element.merchantName ?: "")
    StyledText(
        mandate,
        modifier,
        color = MaterialTheme.appColors.placeholderText,
        style = MaterialTheme.typography.body2
    )
}
