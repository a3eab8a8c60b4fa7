/*
 * Keeps a single search-icon lambda in an object so callers reading it share one instance; the
 * lambda draws the search drawable with a localized content description.
 */
package app.core

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.stripe.android.uicore.R

object AddressTextFieldSingletons {
    val searchIconLambda: @Composable () -> Unit = { SearchIconContent() }

    @Composable
    internal fun SearchIconContent() {
        Icon(
            painter = painterResource(R.drawable.stripe_ic_search),
            contentDescription = stringResource(R.string.stripe_address_search_content_description),
        )
    }
}
