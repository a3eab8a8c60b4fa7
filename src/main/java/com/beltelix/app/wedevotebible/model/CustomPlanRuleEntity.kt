package com.beltelix.app.wedevotebible.model

import java.io.Serializable

/**
 * Start and end positions pair usfm codes with display names; verse id -1 is the default when no
 * verse is given.
 */
data class CustomPlanRuleEntity(
    var startDayId: Int = 0, // 开始天数
    var startBookUsfm: String = "", // 起始书籍usfm
    var startBookAbbrName: String = "", // 起始书籍缩写名
    var startChapterUsfm: String = "", // 起始章节usfm
    var startChapterName: String = "", // 起始章节名
    var startVerseId: Int = -1, // 起始节
    var endDayId: Int = 0, // 结束日期
    var endBookUsfm: String = "", // 终止书籍usfm
    var endBookAbbrName: String = "", // 终止书籍缩写名
    var endChapterUsfm: String = "", // 终止章节usfm
    var endChapterName: String = "", // 终止章节名
    var endVerseId: Int = -1 // 结束节
): Serializable
