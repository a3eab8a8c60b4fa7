/*
 * Gathers the app's episode and login glue into one singleton: it gates actions behind login
 * dialogs, converts between audio, video, download and episode models, opens the right content
 * screen for an episode, and starts background syncs. Sync requests go through runSyncScene, which
 * asks sceneRunner whether the databases are ready. If they are not, it subscribes to EventBus and
 * resumes in doOnSqliteDatabasesInstalled, and either path ends in doSyncScene on an IO coroutine.
 * Episode screens receive only an index in the intent, while the matching list is put in
 * MemoryStore just before the activity starts, so both must be written together.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.devotion.dailyVerse.CopyrightDetailActivity
import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.PlanArticleEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadEntity
import com.beltelix.app.wedevotebible.model.VideoEntity
import com.beltelix.app.wedevotebible.model.VideoFileEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

object EpisodePlayer {

    @JvmStatic
    fun notifyStartup() {
        EpisodePlayer.runSyncScene(SyncScene.Startup)
    }

    @JvmStatic
    fun notifyForeground() {
        EpisodePlayer.runSyncScene(SyncScene.Foreground)
    }

    @JvmStatic
    fun notifyScheduled() {
        EpisodePlayer.runSyncScene(SyncScene.Scheduled)
    }

    @JvmStatic
    fun notifyLanguageChanged() {
        EpisodePlayer.runSyncScene(SyncScene.LanguageChanged)
    }

    @JvmStatic
    fun notifyLogout() {
        EpisodePlayer.runSyncScene(SyncScene.Logout)
    }

    @JvmStatic
    fun showGuide(activity: Activity, listener: () -> Unit): LoginGuideDialog? =
        EpisodePlayer.showGuideWithHook(activity, "", listener)

    @JvmStatic
    fun showGuideWithHook(activity: Activity, triggerHook: String, listener: () -> Unit): LoginGuideDialog? =
        EpisodePlayer.showGuideWithClose(activity, triggerHook, null, listener)

    /**
     * For a logged-in user the listener runs at once and no dialog is created, which is why the
     * result is null. Otherwise the listener is never called here, and the dialog only routes to
     * login or registration.
     */
    @JvmStatic
    fun showGuideWithClose(
        activity: Activity,
        triggerHook: String,
        onGuideClosed: (() -> Unit)?,
        listener: () -> Unit
    ): LoginGuideDialog? {
        if (ServiceLocator.getUserState().isLoggedIn()) {
            listener()
            return null
        }
        if (triggerHook.isNotEmpty()) Analytics.trackAuthTrigger(triggerHook, "combined")
        // Set by any choice in the dialog, including positions other than 1 and 2, so
        // onGuideClosed fires only when the dialog is dismissed without a choice.
        var handled = false
        val dialog = LoginGuideDialog(activity)
            .setListener { position ->
                handled = true
                when (position) {
                    // Position 2 leads to login and 1 to registration; any other position starts
                    // nothing. The trigger hook goes into the intent only when it is non-empty.
                    2 -> EpisodePlayer.openLogin(activity, triggerHook)
                    1 -> {
                        val intent = Intent()
                        if (triggerHook.isNotEmpty()) {
                            intent.putExtra("authTriggerHook", triggerHook)
                        }
                        ActivityUtils.startRegister(activity, intent)
                    }
                }
            }
        if (onGuideClosed != null) {
            // The check runs at dismiss time, so a choice made before dismissal suppresses the
            // close callback.
            dialog.setOnDismissListener { onGuideClosed.takeUnless { handled }?.invoke() }
        }
        dialog.show()
        return dialog
    }

    /**
     * Same login-or-run gate as showGuideWithClose, except that the group id rides along into both
     * the login and the registration intent so that either flow can continue to the group.
     */
    @JvmStatic
    fun showGroupJoin(activity: Activity, groupId: String, listener: () -> Unit): LoginGuideDialog? {
        if (ServiceLocator.getUserState().isLoggedIn()) {
            listener()
            return null
        }
        return LoginGuideDialog(activity)
            .setMessage(Strings.loginThenJoinLabel)
            .setListener { position ->
                when (position) {
                    2 -> {
                        val intent = Intent().putExtra("groupId", groupId)
                        ActivityUtils.startLogin(activity, intent)
                    }
                    1 -> {
                        val intent = Intent()
                        intent.putExtra("groupId", groupId)
                        ActivityUtils.startRegister(activity, intent)
                    }
                }
            }
            .also { it.show() }
    }

    /**
     * Mirrors showGroupJoin, carrying the invite URL instead of a group id into both the login and
     * the registration intent.
     */
    @JvmStatic
    fun showGroupInvite(activity: Activity, groupInviteUrl: String, listener: () -> Unit): LoginGuideDialog? {
        if (ServiceLocator.getUserState().isLoggedIn()) {
            listener()
            return null
        }
        return LoginGuideDialog(activity)
            .setMessage(Strings.loginThenJoinLabel)
            .setListener { position ->
                when (position) {
                    2 -> {
                        val intent = Intent().putExtra("groupInviteUrl", groupInviteUrl)
                        ActivityUtils.startLogin(activity, intent)
                    }
                    1 -> {
                        val intent = Intent()
                        intent.putExtra("groupInviteUrl", groupInviteUrl)
                        ActivityUtils.startRegister(activity, intent)
                    }
                }
            }
            .also { it.show() }
    }

    @JvmStatic
    fun runIfLoggedIn(listener: () -> Unit) {
        // Runs the listener only for logged-in users; no database readiness is checked here.
        if (ServiceLocator.getUserState().isLoggedIn()) listener()
    }

    /**
     * A channelId of zero or below means the item belongs to a series, so the title comes from the
     * series table. Otherwise it is the channel name, and any exception from the repository is
     * treated as a missing channel. Both paths return an empty string when nothing is found.
     */
    @JvmStatic
    fun resolveAudioTitle(audioContext: AudioItem): String {
        if (audioContext.channelId <= 0) {
            val series = ServiceLocator.database().audioSeriesDao().findSeries(audioContext.seriesId)
            return series?.seriesName ?: return ""
        }
        val channel = try {
            ServiceLocator.channelRepository().getChannel(audioContext.channelId)
        } catch (e: Throwable) {
            null
        }
        return channel?.channelName ?: ""
    }

    @JvmStatic
    fun toAudioContext(newAudioEntity: AudioEntity): AudioItem {
        return AudioItem().also { updated ->
            updated.audioId = newAudioEntity.audioId
            updated.fileId = newAudioEntity.fileId
            updated.albumId = newAudioEntity.albumId!!.toInt()
            updated.episodeId = newAudioEntity.episodeId
            updated.channelId = newAudioEntity.channelId
            updated.title = newAudioEntity.title
            updated.downloadStatus = toDownloadCode(newAudioEntity.downloadStatus!!)
        }
    }

    @JvmStatic
    fun episodeToAudioContext(episode: DevotionalEpisodeEntity, channel: DevotionalChannelEntity?): AudioItem? {
        if (episode.audioId == null || episode.audio == null) {
            return null
        }
        return AudioItem().also { audioContext ->
            audioContext.audioId = episode.audioId
            audioContext.fileId = episode.audio.fileId
            audioContext.albumId = episode.albumId?.toInt() ?: 0
            audioContext.episodeId = episode.episodeId
            audioContext.channelId = channel?.channelId ?: episode.channelId
            audioContext.title = episode.title
            if (episode.audio.downloadInfoEntity == null) {
                audioContext.downloadStatus = -1
            } else {
                audioContext.downloadStatus = toDownloadCode(episode.audio.downloadInfoEntity!!.downloadStatus)
            }
        }
    }

    /**
     * A non-null, non-zero year selects the full date. Otherwise both month and day must be
     * non-zero, so year 0, month 3, day 14 formats as month-day from 3 and 14, and month 0 yields
     * an empty string. Any exception during formatting is printed and also yields an empty string.
     */
    @JvmStatic
    fun formatEpisodeDate(data: DevotionalEpisodeEntity): String {
        return try {
            if (data.year != null && data.year != 0L) {
                DateUtil.formatYearMonthDay(data.year.toInt(), data.month.toInt(), data.day.toInt())
            } else if (data.month != 0L && data.day != 0L) {
                DateUtil.formatMonthDay(data.month.toInt(), data.day.toInt())
            } else {
                ""
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun typeLabel(type: Long): String = when (type) {
        1L -> Strings.getArticleLabel()
        2L -> Strings.getAudioLabel()
        else -> Strings.getVideoLabel()
    }

    @JvmStatic
    fun typeIconRes(type: Long): Int = when (type) {
        1L -> R.drawable.article_text
        2L -> R.drawable.article_only_audio
        else -> R.drawable.article_video
    }

    /**
     * Only the first three resource ids are used, and their heights are assigned by position from
     * the array below, so a list of two ids yields files of height 270 and 480. A resource without
     * a download record gets status code -1, which maps to Unknown, and a downloaded size of 0.
     */
    fun toVideoEntity(article: PlanArticleEntity): VideoEntity {
        var index = 0
        val videoFileEntities = ArrayList<VideoFileEntity>()
        val videoHeight = longArrayOf(270, 480, 720)
        for (resourceId in article.videoFileList) {
            val d: ResourceDownloadEntity? = DownloadRepository.getDownload(resourceId)
            val downloadStatusCode = d?.status?.value ?: -1
            videoFileEntities.add(
                VideoFileEntity(
                    resourceId,
                    videoHeight[index],
                    "",
                    d?.downloadedSize ?: 0,
                    resourceId,
                    "",
                    toDownloadStatus(downloadStatusCode)
                )
            )
            index += 1
            // Stops before the index could step past the three-entry height array.
            if (index >= 3) break
        }
        return VideoEntity(
            0,
            0,
            article.videoId.toLong(),
            0,
            "",
            0,
            article.videoTitle,
            "",
            0,
            0,
            0,
            0,
            article.videoCover,
            0,
            videoFileEntities
        )
    }

    /**
     * Appends to episodeList the oldList entries with the episode's channel type and, unless
     * mixMode is on, its channel id, then returns the position of the entry whose episodeId
     * matches. With A and C in channel 1 and B in channel 2, opening C without mixMode gives the
     * list A, C and returns 1. If no entry matches, the list is reset to the episode alone and 0
     * is returned. The list is expected to be empty on entry.
     */
    fun findEpisodeIndex(
        episode: DevotionalEpisodeEntity,
        episodeList: ArrayList<DevotionalEpisodeEntity>,
        oldList: ArrayList<DevotionalEpisodeEntity>,
        mixMode: Boolean
    ): Int {
        oldList.forEach { item ->
            if (item.channelType == episode.channelType && (mixMode || item.channelId == episode.channelId)) {
                episodeList.add(item)
            }
        }
        for ((index, item) in episodeList.withIndex()) {
            if (item.episodeId == episode.episodeId) return index
        }
        episodeList.clear()
        episodeList.add(episode)
        return 0
    }

    fun openEpisodeContent(
        activity: Activity,
        episode: DevotionalEpisodeEntity,
        oldList: ArrayList<DevotionalEpisodeEntity>,
        mixMode: Boolean = false,
        noFlip: Boolean = false,
        isFromBottom: Boolean = true
    ) {
        // The screen is chosen by channel type, and every type other than article or audio is
        // treated as video.
        val intent: Intent = when {
            episode.channelType == ChannelType.Article.value -> {
                Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.ArticleContentActivity")
            }
            episode.channelType == ChannelType.Audio.value -> {
                if (episode.audioId == null) {
                    ToastUtils.show(Strings.getAudioUnavailableToast(), false)
                    // Returning here leaves MemoryStore untouched and starts no activity.
                    return
                }
                Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.AudioContentActivity")
            }
            else -> {
                if (episode.videoId == null) {
                    ToastUtils.show(Strings.getVideoUnavailableToast(), false)
                    return
                }
                Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.VideoContentActivity")
            }
        }

        val episodeList = ArrayList<DevotionalEpisodeEntity>()
        // episodeList is filled here as a side effect and then serialized into MemoryStore; the
        // intent carries only the index into that list.
        val episodeIndex = findEpisodeIndex(episode, episodeList, oldList, mixMode)

        if (episode.channelType == ChannelType.Video.value) {
            // Video screens receive the episode itself as JSON together with the from-bottom flag,
            // while article and audio screens get the FromReadHome flag instead.
            intent.putExtra("videoEntity", episode.toJson())
            intent.putExtra("videoEntityFrom", isFromBottom)
        } else {
            intent.putExtra("FromReadHome", true)
        }
        intent.putExtra("episode", episodeIndex)
        // The list goes through MemoryStore under a fixed key, so a second open before the target
        // reads it replaces the earlier list.
        MemoryStore.put("episodeList", episodeList.toJson())
        if (noFlip) {
            intent.putExtra("NoFlip", true)
        }
        // Request code 0 is the only one used here, so a caller cannot tell these results apart by
        // code.
        activity.startActivityForResult(intent, 0)
    }

    @JvmStatic
    fun playEpisode(activity: Activity, episode: DevotionalEpisodeEntity, oldList: ArrayList<DevotionalEpisodeEntity>) =
        openEpisodeContent(activity, episode, oldList)

    @JvmStatic
    fun play(activity: Activity, episode: DevotionalEpisodeEntity, oldList: ArrayList<DevotionalEpisodeEntity>, mixMode: Boolean, noFlip: Boolean) =
        openEpisodeContent(activity, episode, oldList, mixMode, noFlip)

    /** Opens an episode; with [preferAudio] an episode that has audio opens on the audio screen. */
    fun open(activity: Activity, episode: DevotionalEpisodeEntity, playlist: ArrayList<DevotionalEpisodeEntity>, preferAudio: Boolean) {
        // The copy keeps every field except channelType, so it opens on the audio screen. As a
        // side effect findEpisodeIndex then keeps only the audio-type entries of the playlist, and
        // if the episode's id is not among them the list shrinks to this episode alone.
        val target = if (preferAudio && episode.audioId != null) episode.copy(channelType = ChannelType.Audio.value) else episode
        openEpisodeContent(activity, target, playlist)
    }

    /** After a login the user's data is synced again (the Login scene). */
    @JvmStatic
    fun reload() = runSyncScene(SyncScene.Login)

    /**
     * Checking first avoids registering twice, which EventBus rejects with an exception.
     */
    private fun registerSqliteDatabasesInstalledEvent() {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    fun openLogin(activity: Activity, triggerHook: String) {
        val intent = Intent()
        if (triggerHook.isNotEmpty()) {
            intent.putExtra("authTriggerHook", triggerHook)
        }
        ActivityUtils.startLogin(activity, intent)
    }

    /**
     * runScene returns null when the scene cannot run yet; the register and unregister hooks let
     * it wait for SqliteDatabasesInstalledEvent and resume from doOnSqliteDatabasesInstalled.
     */
    fun runSyncScene(scene: SyncScene) {
        val context = sceneRunner.runScene(
            scene,
            ServiceLocator::isSqliteDatabasesInstalled,
            ::registerSqliteDatabasesInstalledEvent,
            ::unregisterSqliteDatabasesInstalledEvent
        ) ?: return
        EpisodePlayer.doSyncScene(context)
    }

    private fun unregisterSqliteDatabasesInstalledEvent() {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }

    /**
     * Delivered on the main thread. A null from runIfReady means there is no scene to resume, so
     * nothing is launched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnSqliteDatabasesInstalled(event: SqliteDatabasesInstalledEvent) {
        val context = sceneRunner.runIfReady(::unregisterSqliteDatabasesInstalledEvent) ?: return
        EpisodePlayer.doSyncScene(context)
    }

    /**
     * Each call launches a fresh coroutine in a new scope with the crash-reporting handler, so no
     * job is kept for cancellation and nothing here serializes two scenes started close together.
     */
    fun doSyncScene(scene: SyncScene) {
        CoroutineScope(AppDispatchers.io).launch(CrashReporter.handler) {
            when (scene) {
                SyncScene.Startup -> {
                    ServiceLocator.getSyncManager().syncOnStartup()
                }
                SyncScene.Foreground -> {
                    ServiceLocator.getSyncManager().syncOnForeground()
                }
                SyncScene.Scheduled -> {
                    ServiceLocator.getSyncManager().syncOnScheduled()
                }
                SyncScene.Login -> {
                    ServiceLocator.getSyncManager().syncOnLogin()
                }
                SyncScene.Logout -> {
                    ServiceLocator.getSyncManager().syncOnLogout()
                }
                SyncScene.LanguageChanged -> {
                    ServiceLocator.getSyncManager().syncOnLanguageChanged()
                }
            }
        }
    }

    fun toDownloadStatus(s: Int): DownloadStatus {
        return when (s) {
            1 -> DownloadStatus.Downloading
            2 -> DownloadStatus.Paused
            3 -> DownloadStatus.Succeed
            4 -> DownloadStatus.Failed
            else -> DownloadStatus.Unknown
        }
    }

    /**
     * Unknown and any status not listed here give -1, the same code used for a missing download
     * record.
     */
    fun toDownloadCode(s: DownloadStatus): Int {
        return when (s) {
            DownloadStatus.Succeed -> 3
            DownloadStatus.Paused -> 2
            DownloadStatus.Failed -> 4
            DownloadStatus.Downloading -> 1
            else -> -1
        }
    }

    /**
     * Only ids, album, title, file id and download status are carried over; every other field is
     * filled with an empty string or zero. albumId is widened from Int to Long.
     */
    @JvmStatic
    fun toAudioEntity(audioContext: AudioItem): AudioEntity {
        return AudioEntity(
            audioContext.episodeId,
            audioContext.channelId,
            "",
            audioContext.audioId,
            audioContext.albumId.toLong(),
            "",
            2L,
            audioContext.title,
            "",
            0L,
            0L,
            0L,
            0L,
            "",
            0L,
            audioContext.fileId,
            "",
            0L,
            "",
            "",
            toDownloadStatus(audioContext.downloadStatus)
        )
    }

    /**
     * A null channel, a null holder id or a holder missing from the database all end in the same
     * toast; otherwise the holder is passed to the detail screen as JSON.
     */
    @JvmStatic
    fun openCopyrightDetail(activity: Activity, channel: DevotionalChannelEntity?) {
        val holder = channel?.copyrightHolderId
            ?.let { ServiceLocator.database().devotionalDao().getCopyrightHolder(it) }
        if (holder == null) {
            ToastUtils.show(LocalizedStrings.noCopyrightToast, false)
            return
        }
        val intent = Intent(activity, CopyrightDetailActivity::class.java)
        intent.putExtra("copyrightHolderEntity", holder.toJson())
        activity.startActivity(intent)
    }

    @JvmStatic
    fun syncBibleTabData() {
        // Unlike runSyncScene, this and the three sync methods below return at once when the
        // databases are not installed, and the request is not kept for later.
        if (!ServiceLocator.isSqliteDatabasesInstalled()) return
        CoroutineScope(AppDispatchers.io).launch(CrashReporter.handler) {
            ServiceLocator.getSyncManager().syncBibleTab()
        }
    }

    @JvmStatic
    fun syncMineData() {
        if (!ServiceLocator.isSqliteDatabasesInstalled()) return
        CoroutineScope(AppDispatchers.io).launch(CrashReporter.handler) {
            ServiceLocator.getSyncManager().syncMine()
        }
    }

    @JvmStatic
    fun syncPlanTabData() {
        if (!ServiceLocator.isSqliteDatabasesInstalled()) return
        CoroutineScope(AppDispatchers.io).launch(CrashReporter.handler) {
            ServiceLocator.getSyncManager().syncPlanTab()
        }
    }

    @JvmStatic
    fun syncGroupUnreadData() {
        if (!ServiceLocator.isSqliteDatabasesInstalled()) return
        CoroutineScope(AppDispatchers.io).launch(CrashReporter.handler) {
            // The event is posted only when the sync reports a change, and it is posted from the
            // IO coroutine rather than the main thread.
            if (ServiceLocator.getSyncManager().syncGroupUnread()) {
                EventBus.getDefault().post(UnreadChangedEvent())
            }
        }
    }

    /**
     * Holds the state shared by runSyncScene and doOnSqliteDatabasesInstalled, which is how a
     * scene held back before the databases were installed can be resumed when the install event
     * arrives.
     */
    private val sceneRunner = SyncSceneRunner()
}
