package com.beltelix.app.wedevotebible.model

/** 精确检索数据库的构建进度。 */
data class ExactSearchBuildProgress(
    val total: Int,
    val current: Int
)
