/*
 * Builds indexed identifier strings for share items, more buttons and group-picker entries.
 */
package app.core

object ShareItemIds {
    fun ITEM_ID(index: Int) = "myShare.item_$index"
    fun MORE_BUTTON_ID(index: Int) = "myShare.moreButton_$index"
    fun GROUP_PICKER_ITEM_ID(index: Int) = "myShare.groupPickerItem_$index"
}
