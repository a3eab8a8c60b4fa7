package app.core

import com.beltelix.app.wedevotebible.model.DayEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.network.model.ResponseSubscribedChannel
import java.util.Calendar

/**
 * The home audio tab's sync service (ServiceLocator.syncService()): what the server holds for the
 * tab's pages, pulled into this device's devotional.db from the last sync key on.
 */
internal class DevotionalSync(private val api: BelteLixApi, private val catalogue: () -> DevotionalRepository) {
    /** What a pass saved. */
    class Result(val saved: Int) {
        fun hasChanges(): Boolean = saved > 0
    }

    /**
     * The records kept before sign-in move to the account when the session's user changes
     * (AnonymousDataMigrator); the tab's pages keep none of their own, so nothing is retired here.
     */
    suspend fun retireAnonymousData(): Boolean = false

    /** The "all" page: the categories and channels of the devotional content language (what the page lists). */
    suspend fun syncAll(): Result {
        val repository = catalogue()
        val language = ServiceLocator.devotionalService().getCurrentLocale()
        val categories = api.fetchDevotionalCategories(language, repository.getCategorySyncKey()).orEmpty()
        val channels = api.fetchDevotionalChannels(language, repository.getChannelSyncKey()).orEmpty()
        if (categories.isNotEmpty()) repository.saveCategories(categories)
        if (channels.isNotEmpty()) repository.saveChannels(channels)
        repository.awaitWrites()
        return Result(categories.size + channels.size)
    }

    /** The followed channels' page: their catalogue rows are the "all" page's; signed in, the follows the server holds from the last sync key on. */
    suspend fun syncSubscribed(): Result {
        val all = syncAll()
        if (!AccountManager.isSignedIn()) return all
        val followed = ServiceLocator.followedChannels()
        val rows = GroupPlanClient.list("/v3/devotional/user/subscriptions", "syncKey" to followed.getSubscribedSyncKey()).map {
            EntityMapper().mapperSubscribedChannelEntity(JsonConfig.json.decodeFromJsonElement(ResponseSubscribedChannel.serializer(), it))
        }
        followed.saveSubscribedChannels(rows)
        return Result(all.saved + rows.size)
    }

    /** Today's pushes come from the followed channels' kept episodes. */
    suspend fun syncTodayPush(): Result = syncAll()
}

/** The followed channels' kept episodes of the last seven days (the audio tab's "today" page), by day. */
object PushEpisodes {
    private const val DAYS = 7

    fun getPushEpisodes(page: Long): List<DevotionalEpisodeEntity> =
        if (page > 0) emptyList() else getPushChannelMap().values.flatten()

    /** Today first; a day with no episodes is left out. */
    fun getPushChannelMap(): Map<DayEntity, List<DevotionalEpisodeEntity>> {
        val days = lastDays()
        val byDay = LinkedHashMap<DayEntity, MutableList<DevotionalEpisodeEntity>>()
        val channels = ServiceLocator.followedChannels()
        var page = 0L
        while (true) {
            val followed = channels.getSubscribedChannels(page++)
            if (followed.isEmpty()) break
            for (channel in followed) {
                for (episode in channels.getLocalDevotionalChannelEpisodeList(channel.channelId, -1L, 0, 30)) {
                    val day = days.firstOrNull { it.month.toLong() == episode.month && it.day.toLong() == episode.day } ?: continue
                    byDay.getOrPut(day) { ArrayList() }.add(episode)
                }
            }
        }
        return days.filter { byDay.containsKey(it) }.associateWith { byDay.getValue(it) }
    }

    /** Today and the six days before it. */
    fun lastDays(): List<DayEntity> {
        val calendar = Calendar.getInstance()
        return (0 until DAYS).map {
            if (it > 0) calendar.add(Calendar.DAY_OF_MONTH, -1)
            DayEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        }
    }
}
