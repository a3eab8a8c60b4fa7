/*
 * Data holder for a single nullable category_id string.
 */
package app.core

data class SelectCategoryIdByResourceId(
    val category_id: String?
)
