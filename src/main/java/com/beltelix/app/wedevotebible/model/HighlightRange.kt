package com.beltelix.app.wedevotebible.model

/**
 * 高亮的范围，以及需要确定高亮范围的参数
 */
data class HighlightRange(
    val startVerse: Int = 0, // 高亮起始经文
    val endVerse: Int = 0, // 高亮结束经文
    val startVersePosition: Int = 0, // 高亮起始经文中的偏移位置
    val endVersePosition: Int = 0, // 高亮结束经文中的偏移位置
)
