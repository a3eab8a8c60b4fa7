/*
 * A serializable message record whose nine properties all have defaults, so a decoded payload that
 * lacks some fields still builds an instance. Equality and hashing compare the values of all nine
 * properties, not object identity.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type name used in serialized data, so renaming or moving the class
 * leaves that form unchanged.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.GroupPlanMessageItem")
public class GroupPlanMessage(
    val messageId: Long = 0,
    val messageType: Int = 0,
    val status: Int = 0,
    val instanceId: String = "",
    val toUserId: String = "",
    val fromUserId: String = "",
    val title: String = "",
    val content: String = "",
    val updateSequence: Long = 0
) {

    /**
     * Two messages are equal only when all nine fields match; identity is checked first as a
     * shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GroupPlanMessage) return false

        if (messageId != other.messageId) return false
        if (messageType != other.messageType) return false
        if (status != other.status) return false
        if (instanceId != other.instanceId) return false
        if (toUserId != other.toUserId) return false
        if (fromUserId != other.fromUserId) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (updateSequence != other.updateSequence) return false

        return true
    }


    /**
     * Hashes the same nine fields, in order, with multiplier 31, which keeps it consistent with
     * equals; a field added to one must be added to both.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + toUserId.hashCode()
        result = 31 * result + fromUserId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + updateSequence.hashCode()
        return result
    }


    /**
     * The printed label is GroupPlanMessageItem, not the class name.
     */
    override fun toString(): String {
        return "GroupPlanMessageItem(" +
                "messageId=$messageId, messageType=$messageType, " +
                "status=$status, instanceId=$instanceId, " +
                "toUserId=$toUserId, fromUserId=$fromUserId, " +
                "title=$title, content=$content, " +
                "updateSequence=$updateSequence)"
    }
}
