package com.beltelix.app.wedevotebible.model

/**
 * 富文本样式区间模型
 */
data class FormattedTextRangeEntity(
    var location: Int = 0,
    var length: Int = 0,
    var format: String = "",
    var data: String = ""
)
