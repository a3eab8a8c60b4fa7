package app.core

import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.SystemNotificationModel
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity

// The members of ServiceLocator the deep-link handler calls (see ServiceLocatorPray.kt).

/** The content a link opens: the devotional episodes (kept, else the server's), message.db's system notifications (else the server's system
 *  messages), resource.db's audio catalogue. Home widget containers are the session's settings store's, none before it is up. */
object DeepLinkContent {
    suspend fun getEpisode(episodeId: Long): DevotionalEpisodeEntity? = ServiceLocator.devotionalService().getDevotionalEpisode(episodeId)
    fun getNotification(notificationId: Long): SystemNotificationModel? = MessageService.getAll().firstOrNull { it.notificationId == notificationId }
        ?.let { com.google.gson.Gson().run { fromJson(toJson(it), SystemNotificationModel::class.java) } }
    suspend fun getNotificationById(notificationId: String): SystemNotificationModel? =
        SDKSingleton.sdk.getSyncBl().belteLixApi.fetchSystemMessages(0)?.firstOrNull { it.messageId.toString() == notificationId }?.let { m ->
            SystemNotificationModel().apply { this.notificationId = m.messageId; title = m.messageTitle; content = m.messageContent; createTime = m.publishTime / 1000; status = m.status }
        }
    fun getWidgetContainers(type: WidgetHomeType): List<WidgetContainerEntity> = if (ServiceLocator.isReady) ServiceLocator.settings.getWidgets(type) else emptyList()
    fun getAudioDao() = this
    fun getAudio(audioId: Int): AudioItem? = ResourceQueries(DatabaseInitializer.instance.driver("resource.db")).selectAudioById(audioId.toLong())
        .executeAsOneOrNull()?.let { a ->
            AudioItem().apply { this.audioId = audioId.toLong(); albumId = (a.album_id ?: 0).toInt(); seriesId = AudioCatalogRows.getAlbum(albumId)?.seriesId ?: 0
                book = a.chapter_usfm.orEmpty(); title = a.audio_name.orEmpty(); fileId = a.file_id.orEmpty(); author = a.artist.orEmpty() }
        }
    fun getSeries(seriesId: Int): AudioSeriesEntity? = AudioSeriesRows.findSeries(seriesId.toLong())
    fun getCopyrightHolder(holderId: Long): DevotionalCopyrightHolderEntity? = DevotionSession.copyrightHolders?.getCopyrightHolder(holderId)
    fun getDailySentenceById(sentenceId: Int): DevotionDailySentenceEntity =
        DevotionQueries(DatabaseInitializer.instance.driver("devotion.db")).selectDailySentenceById(sentenceId.toLong()).executeAsOneOrNull()
            ?.let { DevotionDailySentenceEntity((it.category_id ?: 0).toInt(), it.category_name.orEmpty(), it.sentence_id, 0, 0, 0, it.topic, it.content, it.description, it.pic_url, it.large_pic_url, it.bible_reference) }
            ?: DevotionDailySentenceEntity()
    fun getDailySentence(year: Int, month: Int, day: Int): DevotionDailySentenceEntity = DailySentenceProvider.getDailySentence(year, month, day)
}

val ServiceLocator.contentService get() = DeepLinkContent
val ServiceLocator.audioService get() = DeepLinkContent
val ServiceLocator.widgetService get() = DeepLinkContent
val ServiceLocator.dailySentenceService get() = DeepLinkContent

fun AudioItem?.toAudioItem(): AudioItem = this ?: AudioItem()

/** A plan link's tab: its number (plan/1 opens the second tab); other words are no tab. */
object PlanTabParser {
    fun parse(tab: String): Int? = tab.toIntOrNull()
}

object AudioEntityMapper {
    fun emptyAudioItem(): AudioItem = AudioItem()
}

/** A group plan by its instance: the one kept in group_plan.db, else the server's. */
suspend fun LocalPlanStore.fetchGroupPlan(instanceId: String): StartedPlanEntity =
    fetchStartedPlan(instanceId) ?: StartedPlanEntity()
