package app.core

/** Test tags of the login entry's account rows. */
object ListItemKeys {
    fun ssoItem(index: Int) = "loginEntry.ssoItem_$index"
    fun historyItem(index: Int) = "loginEntry.historyItem_$index"
    fun historyDeleteButton(index: Int) = "loginEntry.historyDeleteButton_$index"
}
