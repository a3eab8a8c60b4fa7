package com.beltelix.app.wedevotebible.model

// ✅ 定义数据类
data class SnParsingEntity(
    val chapterUsfm: String = "",
    val verseId: Int = 0,
    val seqId: Int = 0,
    val archType: String = "",
    val declension: String = "",
    val nominal: String = "",
    val originalText: String = "",
    val remark: String = "",
    val strongNumber: String = "",
    val translatedText: String = ""
)
