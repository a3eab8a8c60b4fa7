/*
 * Declares the lookups a devotional feature needs over stored channels, episodes and albums:
 * names, paged episode lists with a default page size of 30, subscription and download checks, and
 * a cache reset.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity

interface DevotionalChannelDao  {
    fun getChannel(channelId: Long): DevotionalChannelEntity?
    fun getChannelName(channelId: Long): String?
    fun getLocalDevotionalChannelEpisodeList(channelId: Long, albumId: Long?, page: Long, pageSize: Long = 30L): List<DevotionalEpisodeEntity>
    fun clearCache()
    fun getAlbumName(albumId: Long?): String?
    fun isChannelSubscribed(channelId: Long): Boolean
    fun isEpisodeDownloaded(episodeEntity: DevotionalEpisodeEntity): Boolean
}
