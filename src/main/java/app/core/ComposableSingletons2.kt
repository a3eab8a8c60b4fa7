package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.stripe.android.R

@Suppress("UnnecessaryAbstractClass")
/** Holds the composable lambda that shows the clear icon. */
internal object ComposableSingletons2 {
    /**
     * One shared lambda instance; the clear icon has no content description.
     */
    val lambda4: (@Composable () -> Unit) = {
        Icon(
            painterResource(R.drawable.stripe_ic_clear),
            contentDescription = null,
        )
    }
}
