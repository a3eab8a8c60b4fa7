/*
 * Draws a 24dp circular badge filled with the theme's primary color, with the selected-symbol
 * drawable from the Stripe payment sheet resources centered at 12dp inside it.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.stripe.android.paymentsheet.R

@Composable
fun SelectedBadge(modifier: Modifier = Modifier) {
    // The icon is black when prefersDarkContent returns true for the primary color and white
    // otherwise, so it stays readable on the fill.
    val tintColor = if (prefersDarkContent(MaterialTheme.colors.primary)) Color.Black else Color.White
    Box(
        modifier = modifier
            .clip(CircleShape)
            .size(24.dp)
            .background(MaterialTheme.colors.primary),
        contentAlignment = Alignment.Center
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(
            painter = painterResource(R.drawable.stripe_ic_selected_symbol),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = tintColor
        )
    }
}
