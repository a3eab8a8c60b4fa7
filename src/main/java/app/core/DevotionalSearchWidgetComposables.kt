/*
 * Supplies stateless item-content lambdas that a lazy list can pass directly as item bodies, for
 * placeholder, spacing, loading and header rows.
 */
package app.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import com.ralterix.bible.R
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object DevotionalSearchWidgetComposables {
    /**
     * Fills the full width with 24 dp of vertical padding and centers the localized no-content
     * message in a theme neutral color.
     */
    val placeholder: @Composable LazyItemScope.() -> Unit = {
        Text(LocalizedStrings.noContentMessage, Modifier.fillMaxWidth().padding(vertical = 24.dp), color = themeColor(R.attr.theme_neutral_04_color), textAlign = TextAlign.Center)
    }

    /**
     * Leaves a blank gap 220 dp tall.
     */
    val sizedBox: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(220.dp))
    }

    /**
     * Spans the full width and passes 220 to LoadingBlock.
     */
    val fixedSize: @Composable LazyItemScope.() -> Unit = {
        LoadingBlock(Modifier.fillMaxWidth(), 220)
    }

    /**
     * Renders RecommendSectionHeader with 4 dp of top padding.
     */
    val spacer: @Composable LazyItemScope.() -> Unit = {
        RecommendSectionHeader(
            modifier = Modifier.padding(
                top = 4.dp,
            ),
        )
    }
}
