package app.core

import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity

/** The played episodes HistoryManager keeps in memory, by episode id. */
class PlayEpisodeCache {
    private val episodes = java.util.concurrent.ConcurrentHashMap<Long, PlayEpisodeEntity>()
    fun has(episode: PlayEpisodeEntity): Boolean = episodes.containsKey(episode.episodeId)
    fun remove(episode: PlayEpisodeEntity) { episodes.remove(episode.episodeId) }
}
