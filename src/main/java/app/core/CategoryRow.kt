/*
 * Holds one category record as nine nullable fields, so any column may be absent.
 */
package app.core

data class CategoryRow(
    val categoryId: Long?,
    val language: String?,
    val categoryName: String?,
    val imgPath: String?,
    val displayOrder: Long?,
    val status: Long?,
    val syncKey: Long?,
    val createTime: Long?,
    val lastUpdateTime: Long?
){
    /**
     * Replaces the data-class default, labelling the row Devotional_category and printing
     * snake_case column names.
     */
    override fun toString(): String {
        return "Devotional_category(category_id=$categoryId, language=$language, category_name=$categoryName, img_path=$imgPath, display_order=$displayOrder, status=$status, sync_key=$syncKey, create_time=$createTime, last_update_time=$lastUpdateTime)"
    }
}
