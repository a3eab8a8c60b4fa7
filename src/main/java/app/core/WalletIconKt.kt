/*
 * Shows a wallet image loaded from a URL inside a box clipped to 3dp rounded corners, and draws a
 * fallback composable when there is no URL or loading fails.
 */
package app.core

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

@Composable
fun WalletIcon(
    url: String?,
    modifier: Modifier = Modifier,
    fallback: @Composable BoxWithConstraintsScope.() -> Unit = WalletIconSingletons.iconLambda
) {
    val cornerRadius = 3.dp
    BoxWithConstraints(
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
        propagateMinConstraints = false
    ) {
        // A null url skips loading entirely and renders the fallback directly.
        if (url == null) {
            fallback()
        } else {
            // The same fallback is passed as errorContent, so a failed load looks like a missing
            // url; the image fills the box and Fit keeps its aspect ratio.
            AsyncImage(
                model = url,
                imageLoader = LocalImageLoader.current,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                errorContent = fallback
            )
        }
    }
}
