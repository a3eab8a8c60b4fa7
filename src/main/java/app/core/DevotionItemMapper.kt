package app.core

import com.beltelix.app.wedevotebible.model.DailySentenceCategoryItem
import com.beltelix.app.wedevotebible.model.DailySentenceItem
import com.beltelix.app.wedevotebible.model.DevotionArticleItem
import com.beltelix.app.wedevotebible.model.DevotionCategoryItem
import com.beltelix.app.wedevotebible.network.model.ResponseCmsArticle
import com.beltelix.app.wedevotebible.network.model.ResponseCmsArticleCategory
import com.beltelix.app.wedevotebible.network.model.ResponseDailySentence
import com.beltelix.app.wedevotebible.network.model.ResponseDailySentenceCategory

/** The server's CMS categories and articles and its daily verses as the CMS sync (DevotionCmsSyncModule) saves them in devotion.db. */
object DevotionItemMapper {
    fun toCategoryItem(item: ResponseCmsArticleCategory) = DevotionCategoryItem(item.categoryId.toInt(), item.categoryName, item.displayOrder.toInt(),
        item.copyright, item.imgPath, item.categoryDescription, item.calendarRelated.toInt(), item.publishTime, item.publishId, item.status.toInt())

    fun toArticleItem(item: ResponseCmsArticle) = DevotionArticleItem(item.articleId, item.categoryId.toInt(), item.year, item.month, item.day,
        item.articleTitle, item.author, item.translator, item.imgPath, item.audioId, item.articleSummary, item.status, item.publishId, item.publishTime)

    fun toDailySentenceCategoryItem(item: ResponseDailySentenceCategory) = DailySentenceCategoryItem(item.categoryId.toInt(), item.categoryName,
        item.imgPath, item.categoryDescription, item.displayOrder.toInt(), item.status.toInt(), item.publishId, item.publishTime)

    fun toDailySentenceItem(item: ResponseDailySentence) = DailySentenceItem(item.sentenceId, item.categoryId.toInt(), item.year, item.month, item.day,
        item.topic, item.imgPath, item.largeImgPath, item.sentenceContent, item.sentenceDescription, item.bibleReference, item.status,
        item.publishTime, item.publishId)
}
