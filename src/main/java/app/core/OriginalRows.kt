package app.core

/** Rows that OriginalQueries maps its results into, one property per selected column. */
data class BdagDictMaxUpdate(
    val last_update_time: Long?,
)

data class BhcdDictMaxUpdate(
    val last_update_time: Long?,
)

data class BibleSnByBookRangeAndContentLike(
    val chapter_usfm: String,
    val verse_id: Long,
    val content: String,
)

data class BibleSnMaxUpdate(
    val last_update_time: Long?,
)

data class GreekSnMaxUpdate(
    val last_update_time: Long?,
)

data class HebrewSnMaxUpdate(
    val last_update_time: Long?,
)

data class NtParsingMaxUpdate(
    val last_update_time: Long?,
)

data class OtParsingMaxUpdate(
    val last_update_time: Long?,
)
