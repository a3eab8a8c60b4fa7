/*
 * Draws a full-width rounded banner row with an info icon, a message that fills the leftover
 * width, and a clickable action label, all styled from ConnectionsTheme. The enabled flag both
 * dims the whole row and turns off the action's click handling, so a disabled banner still shows
 * but ignores taps. The message defaults to a string resource.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import com.stripe.android.financialconnections.R

/**
 * Banner shown in test mode with an info icon, a message and an action button.
 */
@Composable
fun TestModeBanner(
    enabled: Boolean,
    buttonLabel: String,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.stripe_verification_inTestMode),
) {
    // Applied as alpha on the row, so icon, message and button all fade together when disabled.
    val contentAlpha = if (enabled) ContentAlpha.high else ContentAlpha.disabled
    // Background comes before padding in the chain, so the rounded fill covers the padded area as
    // well.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = ConnectionsTheme.colors.bannerBackground,
                shape = RoundedCornerShape(12.dp),
            )
            .alpha(contentAlpha)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Image(
            painter = painterResource(R.drawable.stripe_ic_info),
            contentDescription = null,
            colorFilter = ColorFilter.tint(ConnectionsTheme.colors.bannerIcon),
        )
        // Weight 1 lets the message take the space left after the icon and button, which pushes
        // the button to the end.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = ConnectionsTheme.typography.bannerMessage,
        )
        // The test tag is exposed as a resource id, so UI tests outside Compose can find the
        // button.
        Text(
            text = buttonLabel,
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("test_mode_fill_button")
                .clickable(enabled = enabled, onClick = onButtonClick),
            color = ConnectionsTheme.colors.bannerAction,
            style = ConnectionsTheme.typography.bannerAction,
        )
    }
}
