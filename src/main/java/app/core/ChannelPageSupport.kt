package app.core

import android.app.Activity
import android.view.Gravity
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import io.ktor.http.HttpMethod
import org.greenrobot.eventbus.EventBus

// Written from the channel page's calls (BreadDetailActivity, ChannelEpisodeAdapter, BreadOptionDialog), which name them
// and find them nowhere else.

/** An episode's favourite state changed (BreadOptionDialog posts it; the channel page reloads its album). */
class FavoriteStateEvent

/** The channel page's follow and unfollow on the server (its syncChannels then brings them into devotional.db). */
fun LocalContent.settingsStore(): ChannelFollowStore = ChannelFollowStore

object ChannelFollowStore {
    suspend fun subscribe(channelId: Long): Boolean = runCatching { GroupPlanClient.call(HttpMethod.Post, GroupPlanUrls.subscribeChannelUrl(channelId)) }.isSuccess
    suspend fun unsubscribe(channelId: Long): Boolean = runCatching { GroupPlanClient.call(HttpMethod.Post, GroupPlanUrls.cancelSubscribeUrl(channelId)) }.isSuccess
}

/** The followed channels as the server holds them, brought into devotional.db. */
suspend fun PraySync.syncChannels() { ServiceLocator.syncService().syncSubscribed() }

/** Favourites are written through to the server and devotional.db when changed (EpisodeFavorites), so nothing is left to pull. */
fun PraySync.syncFavoriteState() {}

/** An episode's favourite: on the server when signed in, and on the episode kept in devotional.db (FavoriteActivity's list). */
fun LocalContent.favoriteEpisodeDao(): EpisodeFavorites = EpisodeFavorites

object EpisodeFavorites {
    suspend fun add(episode: DevotionalEpisodeEntity): Boolean = set(listOf(episode.episodeId), DataStatus.Valid.value, episode)
    suspend fun remove(ids: List<Long>): Boolean = set(ids, DataStatus.Invalid.value)
    suspend fun deleteFavoriteEpisodes(ids: List<Long>): Boolean = remove(ids)
    fun getFavoriteEpisodes(page: Long): List<DevotionalEpisodeEntity> = ServiceLocator.followedChannels().getFavouriteEpisodes(page)

    private suspend fun set(ids: List<Long>, status: Long, episode: DevotionalEpisodeEntity? = null): Boolean = runCatching {
        if (AccountManager.isSignedIn()) ids.forEach { GroupPlanClient.call(HttpMethod.Post, "/v3/devotional/user/favourite/$it", "status" to status) }
        episode?.let { ServiceLocator.followedChannels().keepEpisode(it) }
        ServiceLocator.followedChannels().setFavouriteStatus(ids, status)
        EventBus.getDefault().post(FavoriteStateEvent())
        ActivityLifecycleRegistry.notifyDataChanged(com.beltelix.app.wedevotebible.constants.DataType.FavouriteEpisode)
    }.isSuccess
}

/** The channel page's edit mode changed which episodes are selected. */
class SelectionChangedEvent

/** The last played episode of the channel page's resume button, with the episode. */
class PlayEpisodeCandidate(val progress: com.beltelix.app.wedevotebible.model.PlayEpisodeEntity, val episode: DevotionalEpisodeEntity)

/** Screen readers announce the view as a button. */
object ButtonRole : android.view.View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: android.view.View, info: android.view.accessibility.AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = android.widget.Button::class.java.name
    }
}

/** The video quality picker: hands back BreadOptionDialog's code of 270p, 480p or 720p. */
class DownloadOptionDialog(private val activity: Activity) {
    fun interface OnSelectListener { fun onSelected(code: Int) }

    private var listener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) { this.listener = listener }

    fun show() {
        val dialog = OptionListDialog(activity, Gravity.BOTTOM)
        dialog.show()
        val codes = intArrayOf(BreadOptionDialog.getActionForShare(), BreadOptionDialog.getActionForShareByGroup(), BreadOptionDialog.getActionForCancel())
        dialog.setOptions(arrayOf(LocalizedStrings.pickerVideo270p, LocalizedStrings.pickerVideo480p, LocalizedStrings.pickerVideo720p), null, -1) { d, i ->
            d.dismiss()
            listener?.onSelected(codes[i])
        }
    }
}
