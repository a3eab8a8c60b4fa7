/*
 * Holds one daily sentence category row; toString lists every field in the same format a data
 * class generates.
 */
package app.core

data class SelectDailySentenceCategoryList(
    val category_id: Long,
    val category_name: String,
    val pic_url: String,
    val category_description: String,
    val display_order: Long
) {
    override fun toString(): String {
        return "SelectDailySentenceCategoryList(category_id=$category_id, category_name=$category_name, pic_url=$pic_url, category_description=$category_description, display_order=$display_order)"
    }
}
