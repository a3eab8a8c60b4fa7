package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.utils.TimeUtils
import java.io.Serializable

/** One of the app's declared permissions and whether it is granted. */
data class Permission(
    @SerializedName("name") @Expose var name: String = "",
    @SerializedName("status") @Expose var status: String = ""
) : Serializable

/** A value the user typed into the report form, sent under its component type and key. */
data class CustomField(
    @SerializedName("type") @Expose var type: String = "",
    @SerializedName("key") @Expose var key: String = "",
    @SerializedName("label") @Expose var label: String = "",
    @SerializedName("value") @Expose var value: String = ""
) : Serializable

/** A system notification the app showed, as the activity history records it. */
class NotificationEvent(
    var id: Int,
    var title: String?,
    var description: String?
) : Serializable {
    var timestamp: String = TimeUtils.getCurrentTimestamp()
}

/** The serialised form of a NotificationEvent inside the activity history. */
class NotificationEventResource(
    @SerializedName("title") @Expose var title: String? = null,
    @SerializedName("description") @Expose var description: String? = null
) : ActivityHistoryEvent() {
    init {
        eventType = EventType.NOTIFICATION
    }

    override fun format(): String = "$timestamp: Notification: ${title ?: ""}: ${description ?: ""}"
}

/** A file attached to the report being written: the screenshot, a video or a picked file. */
data class Attachment(
    val id: String,
    val path: String,
    val type: String = TYPE_FILE
) : Serializable {
    companion object {
        const val TYPE_SCREENSHOT = "screenshot"
        const val TYPE_VIDEO = "video"
        const val TYPE_FILE = "file"
    }
}
