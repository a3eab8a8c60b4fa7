/*
 * Supplies loading-state content for a lazy list. The header is a full-width retrieving-accounts
 * text with a gap below it. Each item calls LoadingShimmer with accountRowLambda, a (Brush) ->
 * Unit function that draws a rounded placeholder row.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.stripe.android.financialconnections.R

internal object LinkAccountPickerComposables {
    val itemHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        renderItemHeader()
    }

    /**
     * Held in a field so every item passes the same function instance to LoadingShimmer.
     */
    private val accountRowLambda: @Composable (Brush) -> Unit = {
        renderAccountRow(it)
    }

    val itemsLambda: @Composable LazyItemScope.(Int) -> Unit = { index ->
        renderItems(index)
    }

    @Composable
    fun LazyItemScope.renderItemHeader() {
        Text(
            text = stringResource(R.string.stripe_account_picker_retrieving_accounts),
            modifier = Modifier.fillMaxWidth(),
            style = ConnectionsTheme.typography.bodyStyle
        )
        // Leaves an 8 dp gap between the header text and the first item.
        Spacer(Modifier.size(8.dp))
    }

    // Rounded placeholder row filled with the supplied brush.
    @Composable
    fun renderAccountRow(brush: Brush) {
        // The row has a fixed height of 88 dp and 12 dp corners. clip comes before background, so
        // the brush fill stays inside the rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(88.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(brush)
        )
    }

    @Composable
    fun LazyItemScope.renderItems(i: Int) {
        LoadingShimmer(accountRowLambda)
    }
}
