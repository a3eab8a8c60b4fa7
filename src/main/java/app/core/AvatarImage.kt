package app.core

import android.widget.ImageView
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/** A round avatar of [size] dp loaded from [url] ([placeholder] while it loads). */
@Composable
fun AvatarImage(url: String, size: Int, placeholder: Int) {
    AndroidView({ ImageView(it) }, Modifier.size(size.dp)) { ImageLoader.loadImage(it, url, placeholder, corner = size / 2) }
}
