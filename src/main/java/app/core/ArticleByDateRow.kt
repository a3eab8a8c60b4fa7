/*
 * Holds one article row with year, month and day fields and value semantics written out by hand;
 * equality, hashing and text all cover the same twelve properties in the same order.
 */
package app.core

class ArticleByDateRow(
    val article_id: Long,
    val article_title: String,
    val year: Long,
    val month: Long,
    val day: Long,
    val author: String,
    val translator: String,
    val pic_url: String,
    val audio_id: Long,
    val article_summary: String,
    val publish_time: Long,
    val category_id: Long
) {
    /**
     * Identity short-circuits; otherwise every property must be equal, so two rows with the same
     * article_id but different titles are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleByDateRow) return false
        if (article_id != other.article_id) return false
        if (article_title != other.article_title) return false
        if (year != other.year) return false
        if (month != other.month) return false
        if (day != other.day) return false
        if (author != other.author) return false
        if (translator != other.translator) return false
        if (pic_url != other.pic_url) return false
        if (audio_id != other.audio_id) return false
        if (article_summary != other.article_summary) return false
        if (publish_time != other.publish_time) return false
        if (category_id != other.category_id) return false
        return true
    }

    /**
     * Folds each property into the running result with the multiplier 31, covering exactly the
     * properties equals compares so equal rows hash alike; Int overflow just wraps.
     */
    override fun hashCode(): Int {
        var result = article_id.hashCode()
        result = 31 * result + article_title.hashCode()
        result = 31 * result + year.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + day.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + translator.hashCode()
        result = 31 * result + pic_url.hashCode()
        result = 31 * result + audio_id.hashCode()
        result = 31 * result + article_summary.hashCode()
        result = 31 * result + publish_time.hashCode()
        result = 31 * result + category_id.hashCode()
        return result
    }

    /**
     * The label reads SelectArticleByDate rather than the class name, so logged rows show that
     * label.
     */
    override fun toString(): String =
        "SelectArticleByDate(article_id=$article_id, article_title=$article_title, year=$year, month=$month, day=$day, author=$author, translator=$translator, pic_url=$pic_url, audio_id=$audio_id, article_summary=$article_summary, publish_time=$publish_time, category_id=$category_id)"
}
