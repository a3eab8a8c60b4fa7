/*
 * Composable for the SEPA debit mandate: a close icon button, a title, the mandate text with the
 * merchant name filled in, and a full-width OK button. The two callbacks are only wired to the
 * buttons, and the screen keeps no state of its own.
 */
package app.core

import androidx.compose.runtime.Composable
import com.stripe.android.ui.core.R

@Composable
fun SepaMandateScreen(
    merchantName: String,
    acknowledgedCallback: () -> Unit,
    closeCallback: () -> Unit
) {
    Column(
        modifier = Modifier2.background(MaterialTheme.colors.background)
    ) {
        // The test tag on this button and the one on the continue button let UI tests find them;
        // the close icon has no content description.
        IconButton(
            onClick = closeCallback,
            modifier = Modifier2.testTag("SEPA_MANDATE_CLOSE_BUTTON"),
        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
        Column(
            modifier = Modifier2
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
        ) {
            H4Text(
                text = stringResource(R.string.stripe_paymentsheet_payment_method_sepa_debit),
                modifier = Modifier2,
            )
            // merchantName is the format argument of the mandate string resource, shown in the
            // placeholder text color.
            Text(
                text = stringResource(R.string.stripe_sepa_mandate, merchantName),
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.stripeColors.placeholderText,
                modifier = Modifier2.padding(vertical = 16.dp),
            )
            Button(
                onClick = acknowledgedCallback,
                modifier = Modifier2
                    .fillMaxWidth()
                    .height(48.dp)
                    .testTag("SEPA_MANDATE_CONTINUE_BUTTON"),
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    }
}
