/*
 * Shows a text label styled with the color from nwc.c0().i() and the style from nwc.c().n(),
 * passing the caller's modifier to Text.
 */
package app.core

import app.core.c0
import app.core.nwc
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun FormLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = nwc.c0().i(),
        style = nwc.c().n(),
    )
}
