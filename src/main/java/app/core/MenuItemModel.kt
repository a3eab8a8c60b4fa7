package app.core

import androidx.annotation.DrawableRes

/**
 * One row of a [ListPopupMenu]: an id reported on click, its text, and an icon for the light and
 * the dark theme (0 for none). [tag] names the row for accessibility.
 */
class MenuItemModel(
    val id: Int,
    val text: String,
    @DrawableRes val iconRes: Int = 0,
    @DrawableRes val darkIconRes: Int = 0,
) {
    var tag: String? = null
}
