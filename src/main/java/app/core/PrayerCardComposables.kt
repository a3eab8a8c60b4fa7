/*
 * Provides a ColumnScope composable lambda that shows the practices empty card, using the
 * frame-unavailable-in-language label and the practices tab icon.
 */
package app.core

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.ui.home.practices.PracticesEmptyCard

object PrayerCardComposables {

    val prayerCardContent: @Composable ColumnScope.() -> Unit = {
        PracticesEmptyCard(
            title = AppStrings.frameUnavailableInLanguageLabel,
            iconRes = R.drawable.tab_practices,
        )
    }
}
