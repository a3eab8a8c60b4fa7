/*
 * Holds one row of home widget details, with field names in snake_case as given.
 */
package app.core

data class SelectHomeWidgetDetailsByContainerId(
    val id: Long,
    val title: String,
    val description: String,
    val view_id: String,
    val view_param: String,
    val img_path: String,
    val display_order: Long,
) {
    /**
     * Lists every field under its declared name, in the same form a data class generates.
     */
    override fun toString(): String {
        return "SelectHomeWidgetDetailsByContainerId(id=$id, title=$title, description=$description, view_id=$view_id, view_param=$view_param, img_path=$img_path, display_order=$display_order)"
    }
}
