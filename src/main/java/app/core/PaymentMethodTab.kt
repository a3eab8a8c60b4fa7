/*
 * Draws one selectable tab for a new payment method: a clickable row button holding an icon, an
 * optional compact subtitle beside it, and a title underneath. Selection and enabled state go to
 * both the button and the label, and clicks go straight to onItemSelectedListener.
 */
package app.core

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun NewPaymentMethodTab(
    minWidth: Dp,
    @DrawableRes iconResource: Int,
    label: String?,
    imageLoader: ImageLoader,
    title: String,
    enabled: Boolean,
    isSelected: Boolean,
    isDefault: Boolean,
    subtitle: String?,
    modifier: Modifier = Modifier,
    onItemSelectedListener: () -> Unit
) {
    RowButton(
        isSelected = isSelected,
        enabled = enabled,
        onClick = onItemSelectedListener,
        contentPadding = PaddingValues(
            start = SpacingSizes.spacingSmall,
            top = SpacingSizes.spacingSmall,
            end = SpacingSizes.spacingSmall,
        ),
        verticalArrangement = Arrangement.Center,
        modifier = modifier
            .heightIn(min = 60.dp)
            .widthIn(min = minWidth)
    ) {
        Row(
            Modifier,
            Arrangement.Start,
            Alignment.CenterVertically,
        ) {
            // Height is fixed at the medium spacing size and width is capped at 36dp, so wide
            // logos scale down instead of stretching the tab.
            PaymentMethodIcon(
                iconResource = iconResource,
                label = label,
                imageLoader = imageLoader,
                isDefault = isDefault,
                modifier = Modifier
                    .height(SpacingSizes.spacingMedium)
                    .widthIn(max = 36.dp),
                alignment = Alignment.Center,
            )
            // Shown only when a subtitle exists; otherwise the icon stands alone in the row.
            subtitle?.let { SubtitleText(it, compact = true) }
        }
        LabelText(
            text = title,
            color = MaterialTheme.appColors.labelColor,
            modifier = Modifier.padding(vertical = 6.dp),
            isSelected = isSelected,
        )
    }
}
