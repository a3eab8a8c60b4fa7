/*
 * One kind's rows: the full list, a shown subset and a hidden count.
 */
package com.beltelix.app.wedevotebible.model

data class TodayPracticeSection(
    val kind: TodayPracticeKind,
    val all: List<TodayPracticeItem>,
    val visible: List<TodayPracticeItem>,
    val hiddenCount: Int
)
