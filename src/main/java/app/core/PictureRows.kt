package app.core

/** Rows that PictureQueries maps its results into, one property per selected column. */
data class PictureCategory(
    val id: Long,
    val name: String,
    val cover_image: String,
    val description: String,
)
