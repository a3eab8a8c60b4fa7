/*
 * Plan article data with an optional video and a check for whether it can be shown.
 */
package com.beltelix.app.wedevotebible.model

import app.core.HtmlTextParser

data class PlanArticleEntity(
    val articleId: Long = 0,
    val articleContent: String = "",
    val videoId: Int = 0,
    val videoTitle: String = "",
    val videoCover: String = "",
    val videoFileList: List<String> = emptyList()
) {
    /**
     * Computed once on first read; it needs an articleId above 0 plus either a positive videoId or
     * visible text.
     */
    val isDisplayable by lazy {
        articleId > 0 && (videoId > 0 || HtmlTextParser.hasVisibleContent(articleContent))
    }
}
