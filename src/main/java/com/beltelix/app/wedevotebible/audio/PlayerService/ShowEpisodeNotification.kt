/*
 * Records an episode playback analytics event for the service's current URL and request type. A
 * missing episode logs nothing. A channel lookup that fails or finds nothing reports the episode
 * as not subscribed.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import app.core.Analytics
import app.core.ServiceLocator

suspend fun showEpisodeNotification(episodeId: Long, service: AudioPlayService) {
    val episode = ServiceLocator.database().downloadInfoDao().loadEpisode(episodeId)
    if (episode != null) {
        val channel = try {
            // Any Throwable here, not just Exception, is swallowed and treated as no channel.
            ServiceLocator.channelDao().findById(episode.channelId)
        } catch (e: Throwable) {
            null
        }
        if (channel == null) {
            Analytics.logEpisodePlayback(episode, service.currentUrl, subscribed = false, requestType = service.requestType)
        } else {
            Analytics.logEpisodePlayback(episode, service.currentUrl, subscribed = channel.isSubscribed, requestType = service.requestType)
        }
    }
}
