/*
 * Holds message-store settings: which tables take part in sync, where the message file lives under
 * the container root, and how a dialog popup row becomes an entity. It keeps no state, and the
 * path depends only on the SDK config and user id.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DialogPopupContentEntity

object MessageStorage {
    const val BRIDGE_FILE_NAME = "message.wd"

    val SYNC_TABLE_NAMES = setOf(
        "message_type",
        "message_status",
        "message_filter",
        "ws_message",
        "system_notification",
        "dialog_popup_content",
        "system_notification_filter_list"
    )

    fun getSyncTableNames(): Set<String> {
        return SYNC_TABLE_NAMES
    }

    fun getMessageFilePath(sdkConfig: SdkConfig, userId: String): String {
        // Trailing slashes or backslashes are stripped so the join adds exactly one separator,
        // e.g. "/data/" becomes "/data".
        val containerRoot = sdkConfig.storage().containerRoot().trimEnd('/', '\\')
        // Empty or Anonymous ids share "/data/Users/message.wd"; a user "u1" gets
        // "/data/Users/u1/message.wd".
        return if (userId.isEmpty() || userId == "Anonymous") {
            "$containerRoot/Users/$BRIDGE_FILE_NAME"
        } else {
            "$containerRoot/Users/$userId/$BRIDGE_FILE_NAME"
        }
    }

    /**
     * Maps a dialog popup row to its entity; missing values become empty strings or zero.
     */
    fun toDialogPopupEntity(row: DialogPopupRow): DialogPopupContentEntity {
        return buildDialogPopupEntity(row)
    }

    private fun buildDialogPopupEntity(row: DialogPopupRow): DialogPopupContentEntity {
        return DialogPopupContentEntity(
            row.messageGuid.orEmpty(),
            row.display.orEmpty(),
            row.position.orEmpty(),
            (row.height ?: 0L).toInt(),
            (row.verMargin ?: 0L).toInt(),
            row.horMargin.orEmpty(),
            row.queueInterval.orEmpty(),
            row.showInterval.orEmpty()
        ).apply {
            messageId = row.messageId.orEmpty()
            order = row.order ?: 0L
            // True for any nonzero value; null and 0 give false.
            needSync = (row.needSync ?: 0L) != 0L
        }
    }
}
