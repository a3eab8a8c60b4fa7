/*
 * Resolves a ResolvableString during composition with the Context taken from LocalContext.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.stripe.android.core.strings.ResolvableString

@Composable
fun ResolvableString.resolve(): String {
    val context = LocalContext.current
    return resolve(context)
}
