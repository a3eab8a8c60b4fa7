package app.core

import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoFileEntity

/** An episode's video and its file of a given height (270, 480, 720). */
object VideoUtils {
    fun findVideo(ep: DevotionalEpisodeEntity): DevotionalEpisodeVideoEntity? = ep.video?.takeIf { !it.files.isNullOrEmpty() }

    fun findVideoFile(video: DevotionalEpisodeVideoEntity, quality: Int): DevotionalEpisodeVideoFileEntity? =
        video.files?.firstOrNull { it.dimensions == quality.toLong() }
}
