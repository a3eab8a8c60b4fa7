package app.core

import com.beltelix.app.wedevotebible.model.DevotionArticleEntity

// get single article data by date
fun getArticleByDate(categoryId: Int, year: Int, month: Int, day: Int, bl: DevotionalBl): DevotionArticle =
    bl.getArticleEntity(categoryId, year, month, day).toArticle()

/** Convert entity to app model */
fun DevotionArticleEntity.toArticle() =
    DevotionArticle(
        id       = articleId,
        title    = articleTitle,
        summary  = summary,
        year     = year,
        month    = month
    )
