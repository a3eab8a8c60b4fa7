/*
 * Composable in a ColumnScope that renders TapToAddCardLayout with the card brand, the secret,
 * null, and the delay content.
 */
package app.core

import androidx.compose.runtime.Composable
import com.stripe.android.model.CardBrand

@Composable
internal fun ColumnScope.TapToAddDelayScreen(cardBrand: CardBrand, consumerSessionClientSecret: String?) {
    this.TapToAddCardLayout(cardBrand, consumerSessionClientSecret, null, TapToAddDelayContent.content)
}
