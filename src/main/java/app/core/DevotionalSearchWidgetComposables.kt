package app.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The lambdas are stored as vals so every lazy item reuses the same instances.
 */
internal object DevotionalSearchWidgetComposables {
    val placeholder: @Composable LazyItemScope.() -> Unit = {
        showLabel()
    }

    /**
     * This reserves the same 220.dp height that fixedSize fills with a loading placeholder.
     */
    val sizedBox: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(220.dp))
    }

    val fixedSize: @Composable LazyItemScope.() -> Unit = {
        LoadingPlaceholder(Modifier.fillMaxWidth().height(220.dp))
    }

    val spacer: @Composable LazyItemScope.() -> Unit = {
        showRecommendSectionHeader(
            modifier = Modifier.padding(
                top = 4.dp,
            ),
        )
    }
}
