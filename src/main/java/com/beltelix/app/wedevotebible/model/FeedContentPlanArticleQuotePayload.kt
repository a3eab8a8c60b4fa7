package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization fills missing keys with 0 or an empty
 * string. Read startOffset and endOffset together with offsetUnit.
 */
@Serializable
data class FeedContentPlanArticleQuotePayload(
    var articleId: Int = 0,             // 文章 id
    var planId: String = "",            // 方案 uid
    var activityId: String = "",        // 方案活动 uid
    var sessionId: String = "",         // 方案会话 uid

    var planName: String = "",          // 方案名称
    var coverImgPath: String = "",      // 方案封面图片路径

    var articleTitle: String = "",      // 文章标题
    var articleContent: String = "",    // 文章内容（含样式）
    var mdArticleContent: String = "",  // 文章 md 内容

    var startOffset: Int = 0,           // 选中文字开始位置
    var endOffset: Int = 0,             // 选中文字结束位置
    var offsetUnit: String = ""         // 选中文字开始和结束位置的单位
) : FeedContentBlockPayload
