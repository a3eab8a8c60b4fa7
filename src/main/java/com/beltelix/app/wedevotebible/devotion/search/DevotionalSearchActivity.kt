/*
 * Runs the devotional search screen: a Compose UI driven by the view model's state, with a
 * view-based audio bar below it. Search input callbacks go straight to the view model. Taps on
 * results are first logged through the view model, then routed by item type to a detail activity,
 * a publisher lookup or an episode load. Episodes are fetched off the main thread and kept in an
 * in-memory cache, and a pending set drops repeat requests while a load is running. The audio
 * bar's listener writes the id of the playing episode into Compose state, which the screen
 * receives as its selected id.
 */
package com.beltelix.app.wedevotebible.devotion.search

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.core.AudioUpdateListener
import app.core.DevotionalSearchScreen
import app.core.DevotionalSearchViewModel
import app.core.EpisodePlayer
import app.core.LocalizedStrings
import app.core.ScrollConfig
import app.core.ServiceLocator
import app.core.Strings
import app.core.ToastUtils
import app.core.WtDialogs
import app.core.database
import app.core.devotionalService
import app.core.followedChannels
import app.core.toJson
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.CopyrightDetailActivity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DevotionalSearchActivity : RootActivity() {

    private val viewModel: DevotionalSearchViewModel by viewModels()
    /**
     * Only loadEpisode writes to this map, and only after a successful fetch. Nothing here evicts
     * entries, so repeat taps on the same episode reuse the first result for the life of the
     * activity.
     */
    private val episodeCache = LinkedHashMap<Long, DevotionalEpisodeEntity>()
    // Episode ids whose load is still in flight
    private val pendingEpisodeIds = mutableSetOf<Long>()
    /**
     * Holds the episode id from playingEpisodeId, or null when nothing is playing. Because it is
     * Compose state, each change recomposes the screen with a new selectedId.
     */
    private var currentChannelId by mutableStateOf<Long?>(null)

    /**
     * Assigned in onCreate before setContent, because both the AndroidView factory and the
     * listener capture this instance.
     */
    private lateinit var audioBottom: AudioBarBottomLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here, with audioBottom unassigned and
        // no content set.
        if (launchLoading()) return
        applyStatusBarStyle(true)
        audioBottom = AudioBarBottomLayout(this, null)
        setUpAudioListener()
        setContent {
            val state by viewModel.uiState.collectAsState()
            // The effect is keyed on the error code, so it reruns only when that code changes. A
            // null code exits before any toast or clearing.
            LaunchedEffect(state.serverErrorEventCode) {
                val errorCode = state.serverErrorEventCode ?: return@LaunchedEffect
                ToastUtils.showErrorIfKnown(this@DevotionalSearchActivity, errorCode)
                viewModel.clearResults()
            }
            Column(modifier = Modifier.fillMaxSize()) {
                DevotionalSearchScreen(
                    state = state,
                    selectedId = currentChannelId,
                    onBack = { finish() },
                    onTextChange = viewModel::onTextChanged,
                    onLoadSuggestions = viewModel::loadSuggestions,
                    onSubmit = viewModel::submitSearch,
                    onClearInput = viewModel::resetSearch,
                    onSelectFilter = viewModel::selectFilter,
                    onSelectSort = viewModel::selectSort,
                    onDeleteHistory = viewModel::deleteHistory,
                    onClearHistory = ::showClearSearchHistoryDialog,
                    onSetHistoryEditing = viewModel::setEditing,
                    onClickResult = { item, _ -> onItemSaveAndOpen(item) },
                    onClickAudioCover = { item, _ -> onItemSaveAndPlay(item) },
                    onClickRecommend = { item, _ -> onItemRemoveAndOpen(item) },
                    onClickZeroResultGuide = { item, _ -> onItemPinAndOpen(item) },
                    onClickLanguageMismatchNotice = ::finishAndRevealResourceLanguageEntry,
                    onKeepOriginalKeyword = viewModel::dismissMismatch,
                    onLoadMore = viewModel::loadMoreResults,
                    modifier = Modifier.weight(1f)
                )
                // The factory hands back the existing audioBottom instead of building a new view,
                // so the bar on screen is the same one the listener and playEpisode use.
                AndroidView(factory = { audioBottom }, modifier = Modifier.fillMaxWidth())
            }
        }
        viewModel.initialize()
    }

    override fun onDestroy() {
        // Needed because onCreate can return early, before audioBottom is assigned.
        if (::audioBottom.isInitialized) {
            audioBottom.unbindPlayer()
        }
        super.onDestroy()
    }

    private fun finishAndRevealResourceLanguageEntry() {
        // Posts ScrollConfig(true, true) on the default EventBus before finishing; what it does
        // depends on subscribers outside this class.
        EventBus.getDefault().post(ScrollConfig(true, true))
        finish()
    }

    private fun showClearSearchHistoryDialog() {
        // Uses an empty title. The lambda given to the dialog is the only path here to
        // viewModel.clearHistory().
        WtDialogs.showAlertDialog(this, "", LocalizedStrings.message_clear_search_history()) {
            viewModel.clearHistory()
        }
    }

    private fun onItemSaveAndOpen(item: DevotionalSearchItemEntity) {
        viewModel.logResultClick(item)
        openItemByType(item)
    }

    private fun onItemSaveAndPlay(item: DevotionalSearchItemEntity) {
        viewModel.logResultClick(item)
        playItem(item)
    }

    /**
     * Wired to recommendation clicks, it logs a long-press event and then opens the item the same
     * way as the other handlers.
     */
    private fun onItemRemoveAndOpen(item: DevotionalSearchItemEntity) {
        viewModel.logResultLongPress(item)
        openItemByType(item)
    }

    private fun onItemPinAndOpen(item: DevotionalSearchItemEntity) {
        viewModel.logResourceOpen(item)
        openItemByType(item)
    }

    private fun openItemByType(item: DevotionalSearchItemEntity) {
        // Unknown items do nothing. For an Album whose albumId is not numeric, toLongOrNull gives
        // null, so it opens exactly like a Resource.
        when (item.itemTypeEnum) {
            DevotionalSearchItemType.Resource -> openBreadDetail(item)
            DevotionalSearchItemType.Album -> openBreadDetail(item, explicitAlbumId = item.albumId.toLongOrNull())
            DevotionalSearchItemType.PublisherCard -> openPublisher(item)
            DevotionalSearchItemType.Episode -> openEpisode(item)
            DevotionalSearchItemType.Unknown -> Unit
        }
    }

    private fun openBreadDetail(item: DevotionalSearchItemEntity, explicitAlbumId: Long? = null) {
        // A positive channelId wins; otherwise resourceId is parsed. For example, channelId 0 with
        // resourceId "42" gives 42, while channelId 0 with resourceId "abc" gives 0, which shows
        // the toast and returns.
        val channelId = item.channelId.takeIf { it > 0 } ?: (item.resourceId.toLongOrNull() ?: 0L)
        if (channelId <= 0L) {
            ToastUtils.show(Strings.toastProgressFailed, false)
            return
        }
        startActivity(Intent(this, BreadDetailActivity::class.java).apply {
            putExtra("channelId", channelId)
            putExtra("resourceChannelSource", "resource_search")
            // The albumId extra is added only for a positive id; null or a value such as -1 leaves
            // it out.
            explicitAlbumId?.takeIf { it > 0 }?.let { putExtra("albumId", it) }
        })
    }

    private fun openPublisher(item: DevotionalSearchItemEntity) {
        val copyrightHolderId = item.publisherId.toLongOrNull()
        if (copyrightHolderId == null || copyrightHolderId <= 0L) {
            ToastUtils.show(LocalizedStrings.noCopyrightToast, false)
            return
        }
        // The database read runs on IO. Any exception is turned into null by runCatching, so a
        // failed query shows the same toast as a missing holder. lifecycleScope resumes on the
        // main thread to start the activity.
        lifecycleScope.launch {
            val holder = runCatching {
                withContext(Dispatchers.IO) {
                    ServiceLocator.database().devotionalDao().getCopyrightHolder(copyrightHolderId)
                }
            }.getOrNull()
            if (holder == null) {
                ToastUtils.show(LocalizedStrings.noCopyrightToast, false)
                return@launch
            }
            startActivity(Intent(this@DevotionalSearchActivity, CopyrightDetailActivity::class.java).apply {
                // The holder is passed to the next activity as a JSON string, not as a parcelable.
                putExtra("copyrightHolderEntity", holder.toJson())
            })
        }
    }

    private fun openEpisode(item: DevotionalSearchItemEntity) {
        // Opening and playing share loadEpisode and differ only in the callback run once the
        // episode is available.
        loadEpisode(item) { episode -> openEpisodeDetail(episode) }
    }

    private fun playItem(item: DevotionalSearchItemEntity) {
        loadEpisode(item) { episode -> playEpisode(episode) }
    }

    private fun loadEpisode(item: DevotionalSearchItemEntity, onLoaded: (DevotionalEpisodeEntity) -> Unit) {
        val episodeId = item.episodeId.toLongOrNull()
        if (episodeId == null || episodeId <= 0L) {
            ToastUtils.show(Strings.toastProgressFailed, false)
            return
        }
        // On a cache hit the callback runs at once on the caller's thread, with no coroutine.
        episodeCache[episodeId]?.let { cached ->
            onLoaded(cached)
            return
        }
        // add returns false while the same id is still loading. That request is then dropped and
        // its callback never runs, so tapping play on an episode whose open is still loading does
        // nothing.
        if (!pendingEpisodeIds.add(episodeId)) return
        lifecycleScope.launch {
            val episode = runCatching {
                withContext(Dispatchers.IO) { ServiceLocator.followedChannels().getDevotionalEpisode(episodeId) }
            }.getOrNull()
            // The id is removed before the result is checked, so a failed load can be retried by
            // tapping again. Failures are not cached.
            pendingEpisodeIds.remove(episodeId)
            if (episode != null) {
                episodeCache[episodeId] = episode
                onLoaded(episode)
            } else {
                ToastUtils.show(Strings.toastProgressFailed, false)
            }
        }
    }

    private fun playEpisode(episode: DevotionalEpisodeEntity) {
            // An episode without an audioId shows a toast instead of reaching the player.
            if (episode.audioId == null) {
                ToastUtils.show(LocalizedStrings.messagePlayAudioFailed(), false)
                return
            }
            // The channel lookup runs on the calling thread before playback starts.
            audioBottom.playEpisode(episode, ServiceLocator.devotionalService().getChannel(episode.channelId), true)
    }

    private fun openEpisodeDetail(episode: DevotionalEpisodeEntity) {
        // An empty playlist means only this episode is handed to the player.
        EpisodePlayer.open(
            activity = this,
            episode = episode,
            playlist = ArrayList(),
            preferAudio = true
        )
    }

    private fun setUpAudioListener() {
        audioBottom.updateListener = object : AudioUpdateListener {
            override fun onPlayStatusChanged(audioId: Long, status: AudioPlayer.PlaybackState) {
                // currentAudio() counts only when its id equals the event's audioId; otherwise
                // null is passed and the selection clears.
                currentChannelId = playingEpisodeId(audioBottom.audioPlayer.currentAudio()?.takeIf { it.id == audioId }, status)
            }
            override fun onAudioChanged(audioEntity: AudioItem?) {
                // This callback carries no status, so the bar's current playStatus decides whether
                // the new audio counts as playing.
                currentChannelId = playingEpisodeId(audioEntity, audioBottom.playStatus)
            }
        }
    }

    /** The episode of [audio] while it plays, else null. */
    private fun playingEpisodeId(audio: AudioItem?, status: AudioPlayer.PlaybackState): Long? =
        audio?.episodeId?.takeIf { status == AudioPlayer.PlaybackState.PLAYING }
}
