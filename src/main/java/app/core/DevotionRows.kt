package app.core

/** Rows that DevotionQueries maps its results into, one property per selected column. */
data class ArticleCategoryRow(
    val category_id: Long,
    val category_name: String,
    val copyright: String,
    val pic_url: String,
    val description: String,
    val has_new_article: Long,
    val display_order: Long,
    val calendar_related: Long,
)

data class ArticlePercentRow(
    val last_read_position: Long?,
)

data class CategoryDateRangeRow(
    val year: Long,
    val month: Long,
    val current_year: Long,
)

data class DailySentenceByIdRow(
    val sentence_id: Long,
    val topic: String,
    val content: String,
    val description: String,
    val pic_url: String,
    val large_pic_url: String,
    val bible_reference: String,
    val category_id: Long?,
    val category_name: String?,
)

/** The row of the first commit's SelectDailySentenceCategoryList, under the name the queries call. */
typealias DailySentenceCategory = SelectDailySentenceCategoryList

/** The row of the first commit's SelectDailySentenceList, under the name the queries call. */
typealias DailySentenceListByCategoryRow = SelectDailySentenceList
