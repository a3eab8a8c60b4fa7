package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

// CMS 文章的 DTO
@Serializable
data class ResponseCmsArticle(
    val articleId: Long = 0,
    val categoryId: Long = 0,
    val year: Int = 0,
    val month: Int = 0,
    val day: Int = 0,
    val articleTitle: String = "",
    val author: String = "",
    val translator: String = "",
    val imgPath: String = "",
    val audioId: Long = 0,
    val articleSummary: String = "",
    val status: Int = 0,
    val publishId: Long = 0,
    val publishUser: String = "",
    val publishTime: Long = 0
)
