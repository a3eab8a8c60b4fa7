/*
 * Builds string keys per notification index, such as "notifications.agree_2" for index 2.
 */
package app.core

internal object NotificationKeys {
    fun itemKey(index: Int): String = "notifications.item_$index"

    fun agreeKey(index: Int): String = "notifications.agree_$index"

    fun declineKey(index: Int): String = "notifications.decline_$index"
}
