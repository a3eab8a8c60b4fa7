// Stand-in for androidx.compose.ui.viewinterop.AndroidViewBinding: a view binding inflated into the hosting ComposeView, shown through AndroidView.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    onRelease: T.() -> Unit = {},
    update: T.() -> Unit = {}
) {
    val context = LocalContext.current
    val parent = LocalView.current as ViewGroup
    val binding = remember { factory(LayoutInflater.from(context), parent, false) }
    DisposableEffect(binding) { onDispose { binding.onRelease() } }
    AndroidView(factory = { binding.root }, modifier = modifier, update = { binding.update() })
}
