/*
 * Holds process-wide devotion playback state in a companion object: the current channel, an
 * ordered list of audio episodes, and refresh timestamps per channel and album. cacheAudioEpisodes
 * fills episodes from a fetched list, buildPlaylistFrom reads it and turns a run of episodes into
 * player items through toPlayerItem, and shouldRefresh throttles reloads. All of this state is
 * static and mutable, so every caller shares it.
 */
package com.beltelix.app.wedevotebible.devotion

import app.core.EpisodePlayer as KmmPlatHelper
import app.core.ServiceLocator
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.VideoEntity

class DevotionCache {
    companion object {

        var currentChannel: DevotionalChannelEntity? = null
        /**
         * Filled by cacheAudioEpisodes and read by buildPlaylistFrom, whose playlist follows this
         * list's order.
         */
        var episodes = ArrayList<DevotionalEpisodeEntity>()

        /**
         * 记录每对 (channelId, albumId) 上次刷新的时间，同一对 24h 内只刷新一次。
         */
        private val lastRequestTimes = HashMap<String, Long>() // key = "channelId:albumId"

        fun toPlayerItem(episode: DevotionalEpisodeEntity): AudioItem {
            val downloadStatus = if (episode.audio!!.downloadInfoEntity == null) -1 else
                KmmPlatHelper.toDownloadCode(episode.audio.downloadInfoEntity!!.downloadStatus)

            val item = AudioItem()
            item.audioId = episode.audioId!!
            item.fileId = episode.audio.fileId
            item.albumId = episode.albumId!!.toInt()
            item.title = episode.title
            item.author = episode.author
            item.episodeId = episode.episodeId
            item.channelId = episode.channelId
            item.downloadStatus = downloadStatus
            return item
        }

        fun buildPlaylistFrom(audioId: Long): ArrayList<AudioItem> {
            var bStart = false
            var list = ArrayList<AudioItem>()
            // Copying starts at the first episode whose audio id matches and keeps every later
            // one, up to 50 items; an episode with null audio stops the scan. Example: 60 episodes
            // with a match at index 5 give indices 5 to 54, and no match gives an empty list.
            for (episode in episodes) {
                if (episode.audio == null)
                    break
                if (episode.audio.audioId == audioId || bStart) {
                    list.add(toPlayerItem(episode))
                    bStart = true
                }
                if (list.size >= 50)
                    break
            }
            return list
        }

        fun getVideoForEpisode(episode: DevotionalEpisodeEntity): VideoEntity? =
            com.beltelix.app.wedevotebible.model.EntityMapper().mapperVideoEntity(episode)

        /**
         * 判断该 (channelId, albumId) 是否需要刷新。
         *
         * 24 小时内已记录过则返回 false；
         * 否则把当前时间戳落入 [lastRequestTimes] 并返回 true。
         */
        fun shouldRefresh(channelId: Long, albumId: Long): Boolean {
            val key = channelId.toString() + ":" + albumId
            // The window is 86,400,000 ms. If a key was recorded at t, a call at t+1h returns
            // false and leaves the stamp alone, while a call at t+25h returns true and records the
            // new time.
            val now = System.currentTimeMillis()

            if (lastRequestTimes[key] != null) {
                if (now - lastRequestTimes[key]!! < (24 * 60 * 60 * 1000))
                    return false
            }

            lastRequestTimes[key] = now
            return true
        }

        /**
         * 从 fromIndex 起把 [ChannelType.Audio] 类型的条目复制到 [episodes]。
         * - `descending=true` → index 升序
         * - `descending=false` → index 降序（到 0 为止）
         */
        fun cacheAudioEpisodes(fromIndex: Int, list: ArrayList<DevotionalEpisodeEntity>, descending: Boolean) {
            // When fromIndex is past the end, episodes keeps its old contents and is not cleared.
            // Example: with size 5, fromIndex 2 and descending false, indices 2, 1 and 0 are
            // visited in that order, and only audio entries are kept.
            if (fromIndex < list.size) {
                episodes.clear()

                if (descending) {
                    for (i in fromIndex until list.size) {
                        if (list[i].channelType == ChannelType.Audio.value)
                            episodes.add(list[i])
                    }
                } else {
                    for (i in fromIndex downTo 0) {
                        if (list[i].channelType == ChannelType.Audio.value)
                            episodes.add(list[i])
                    }
                }
            }
        }

    }
}
