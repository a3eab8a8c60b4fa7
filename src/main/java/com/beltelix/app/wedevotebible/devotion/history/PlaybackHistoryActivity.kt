package com.beltelix.app.wedevotebible.devotion.history

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import app.core.ActivityUtils
import app.core.EpisodePlayer
import app.core.PlaybackHistoryScreen
import app.core.PlaybackHistoryViewModel
import app.core.ServiceLocator
import app.core.Strings
import app.core.ToastUtils
import app.core.accountBl
import app.core.followedChannels
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The audio tab's play history (its history menu opens it by class name): the episodes played, by day, with delete and undo. */
class PlaybackHistoryActivity : RootActivity() {

    private val viewModel: PlaybackHistoryViewModel by viewModels()
    private lateinit var audioBottom: AudioBarBottomLayout
    private var loginSyncDismissed by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        applyStatusBarStyle(true)
        audioBottom = AudioBarBottomLayout(this, null)
        val failed = { ToastUtils.show(Strings.toastProgressFailed, false) }
        setContent {
            val state by viewModel.uiState.collectAsState()
            PlaybackHistoryScreen(
                state = state,
                audioBottom = audioBottom,
                onBack = ::finish,
                onBrowseResources = ::finish,
                showLoginSync = !loginSyncDismissed && !ServiceLocator.accountBl().isLoggedIn(),
                onLoginSyncPromptLogin = { ActivityUtils.startLogin(this) },
                onLoginSyncPromptDismiss = { loginSyncDismissed = true },
                onSelectFilter = viewModel::setFilter,
                onEpisodeClick = ::openEpisode,
                onEpisodeDelete = { viewModel.deleteHistory(it, failed) },
                onUndoDelete = { viewModel.undoDeletedHistory(failed) },
                onUndoExpired = viewModel::clearFlags,
            )
        }
        viewModel.loadHistory()
    }

    override fun onDestroy() {
        if (::audioBottom.isInitialized) {
            audioBottom.unbindPlayer()
        }
        super.onDestroy()
    }

    /** Opens [episode] from devotional.db as the audio tab's last-played card does; nothing when it is not kept there. */
    private fun openEpisode(episode: PlayEpisodeEntity) {
        lifecycleScope.launch {
            val entity = withContext(Dispatchers.IO) {
                runCatching { ServiceLocator.followedChannels().getDevotionalEpisode(episode.episodeId) }.getOrNull()
            } ?: return@launch
            EpisodePlayer.playEpisode(this@PlaybackHistoryActivity, entity, ArrayList())
        }
    }
}
