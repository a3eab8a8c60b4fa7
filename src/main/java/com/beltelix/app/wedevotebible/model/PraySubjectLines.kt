package com.beltelix.app.wedevotebible.model

/** 标题与正文。 */
data class PraySubjectLines(
    val title: String,
    val body: String,
)
