// Stand-in for Compose's Android composition locals (LocalContext, LocalView, LocalConfiguration, LocalResources, LocalLifecycleOwner).
package androidx.compose.ui.platform

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }

val LocalView = staticCompositionLocalOf<View> { error("CompositionLocal LocalView not present") }

val LocalConfiguration = staticCompositionLocalOf<Configuration> { error("CompositionLocal LocalConfiguration not present") }

val LocalResources = staticCompositionLocalOf<Resources> { error("CompositionLocal LocalResources not present") }

/** Android's name for the lifecycle owner local; the desktop lifecycle-compose one is the same local. */
val LocalLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner>
    get() = androidx.lifecycle.compose.LocalLifecycleOwner

/** The nearest context of type [T] up the wrapper chain (the activity of a view, for example). */
inline fun <reified T> Context.findOwner(): T? {
    var c: Context? = this
    while (c != null) {
        if (c is T) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}
