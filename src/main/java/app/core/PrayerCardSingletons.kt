/*
 * Holds one composable lambda that draws an empty practices card with fixed text and icon; being
 * an object, it hands out the same lambda instance every time.
 */
package app.core

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.ui.home.practices.PracticesEmptyCard

/**
 * PrayerHomeActivity 中 PrayerCard 内容的 Lambda 单例；
 * 内容（文案 + 图标）固定，不捕获外部状态。
 */
internal object PrayerCardSingletons {
    @Suppress("ktlint:standard:function-naming")
    @Composable
    private fun renderPrayerCard(scope: ColumnScope) {
        scope.PracticesEmptyCard(
            title = LocalizedStrings.noOngoingPrayerPractices,
            iconRes = R.drawable.tab_practices,
        )
    }

    /**
     * The lambda passes its ColumnScope receiver on as an argument to renderPrayerCard.
     */
    val prayerCardLambda: @Composable ColumnScope.() -> Unit = { renderPrayerCard(this) }
}
