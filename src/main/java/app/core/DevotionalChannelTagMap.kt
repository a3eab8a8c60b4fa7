/*
 * Holds six nullable fields: a string id, channel and tag ids, a display order for each, and a
 * creation time. Equality and hashing cover all six fields, so two instances with the same values,
 * including matching nulls, are equal and hash alike.
 */
package app.core

/**
 * The constructor takes snake_case parameters and copies each one into a matching camelCase
 * property.
 */
class DevotionalChannelTagMap (
    id: String?,
    channel_id: Long?,
    tag_id: Long?,
    tag_display_order: Long?,
    channel_display_order: Long?,
    create_time: Long?
) {
    val id: String? = id
    val channelId: Long? = channel_id
    val tagId: Long? = tag_id
    val tagDisplayOrder: Long? = tag_display_order
    val channelDisplayOrder: Long? = channel_display_order
    val createTime: Long? = create_time

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DevotionalChannelTagMap) return false

        // Each field is compared with ==, so null equals null and Long values are compared by
        // value.
        if (id != other.id) return false
        if (channelId != other.channelId) return false
        if (tagId != other.tagId) return false
        if (tagDisplayOrder != other.tagDisplayOrder) return false
        if (channelDisplayOrder != other.channelDisplayOrder) return false
        if (createTime != other.createTime) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, and each later step multiplies by 31 and adds the next hash; when
        // all six fields are null, the result is 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (tagId?.hashCode() ?: 0)
        result = 31 * result + (tagDisplayOrder?.hashCode() ?: 0)
        result = 31 * result + (channelDisplayOrder?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The labels keep the snake_case parameter names, not the property names.
        return "Devotional_channel_tag_map(id=$id, channel_id=$channelId, tag_id=$tagId, tag_display_order=$tagDisplayOrder, channel_display_order=$channelDisplayOrder, create_time=$createTime)"
    }
}
