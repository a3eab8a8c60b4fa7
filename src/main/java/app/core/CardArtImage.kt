/*
 * Draws card art that fills the space it is given, or shows the caller's fallback content. It
 * reads the box's maximum width and height, passes the input URL and the width to w5f.a, and only
 * when that gives a non-null value draws the image at exactly the box size with a fixed tint.
 * Otherwise the fallback is shown. The fallback lambda is also passed into the image call.
 */
package app.core

import app.core.fyk
import app.core.tu2
import app.core.uhc
import app.core.w5f
import app.core.xk2
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Built once at file level, so every card art image gets the same fully opaque tint and none is
 * rebuilt per composition.
 */
private val cardArtTint = xk2(Color(0xFF635BFF.toLong()), null)

@Composable
fun CardArtImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    // Content to show when there is no card art to render.
    fallbackContent: @Composable () -> Unit
) {

    BoxWithConstraints(
        modifier = modifier
    ) {
        // A null result here, including when the input URL is null, sends control to the fallback
        // branch below.
        val cardArtImageUrl = w5f.a(imageUrl, maxWidth)

        // render card art or fallback image
        cardArtImageUrl?.let {
            val imageLoader = uhc.c().current
            // The image is sized to both maximum constraints, so it stretches to the whole box
            // rather than keeping its own size.
            fyk.g(
                it,
                imageLoader,
                Modifier
                    .width(maxWidth)
                    .height(maxHeight),
                cardArtTint,
                false,
                null,
                { fallbackContent() },
                tu2.a_5.e(),
                tu2.a_5.d()
            )
        } ?: fallbackContent()
    }
}
