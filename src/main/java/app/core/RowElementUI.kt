/*
 * Lays out a row's fields side by side, leaving out those whose e() value is in hiddenIdentifiers,
 * with dividers between neighbors. Each shown field gets an equal weight, and its layout callback
 * writes its measured height into remembered state that sizes the dividers. Nothing is drawn when
 * all fields are hidden.
 */
package app.core

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.m0

@Composable
fun RowElement(
    hidden: Boolean,
    controller: RowElementController,
    hiddenIdentifiers: Set<FormFieldId>,
    sameAsShippingElement: FormFieldId?,
    modifier: Modifier = Modifier,
) {
    // Filtering first means the weights and the divider count reflect only the shown fields.
    val visibleItems = controller.fields.filter { element: m0 -> element.e() !in hiddenIdentifiers }

    // Measured height of the fields, used for the dividers between them
    var dividerHeight by remember { mutableStateOf(0.dp) }

    // An empty list skips the Row entirely rather than emitting an empty container.
    if (visibleItems.isNotEmpty()) {
        Row(
            modifier = Modifier
                .h()
                .C(),
            horizontalArrangement = Arrangement.h(),
            verticalAlignment = Alignment.l(),
        ) {
            // Weight 1/n splits the width equally, so three visible fields get a third each. The
            // callback converts pixels to dp using the system density: 96 px at density 2.0 gives
            // 48 dp. All fields write the same state, so the last value written sizes every
            // divider.
            visibleItems.forEachIndexed { index, item ->
                val fieldModifier = modifier
                    .weight(1f / visibleItems.size)
                    .a { layout ->
                        dividerHeight = with(Resources.getSystem().displayMetrics) {
                            (layout.i().height / density).dp
                        }
                    }

                FieldElement(
                    enabled = hidden,
                    field = item,
                    modifier = fieldModifier,
                    hiddenIdentifiers = hiddenIdentifiers,
                    sameAsShippingElement = sameAsShippingElement,
                )

                // Skipping the last index gives n fields exactly n-1 dividers.
                if (index != visibleItems.lastIndex) {
                    Divider(
                        modifier = Modifier
                            .i(dividerHeight)
                            .w(MaterialTheme.themeShapes.strokeWidth.dp),
                        color = MaterialTheme.themeColors.dividerColor,
                    )
                }
            }
        }
    }
}
