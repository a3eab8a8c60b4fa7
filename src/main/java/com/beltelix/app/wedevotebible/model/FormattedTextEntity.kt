package com.beltelix.app.wedevotebible.model

/**
 * 富文本模型
 */
data class FormattedTextEntity(
    var content: String = "",
    var formatRanges: List<FormattedTextRangeEntity> = ArrayList()
)
