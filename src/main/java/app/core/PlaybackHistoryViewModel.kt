/*
 * Keeps the playback history list for the UI. It loads episodes from the repository on the IO
 * dispatcher, hides ids deleted in this view model, and publishes grouped state through a
 * StateFlow whenever the episodes or the filter change. Deleting an episode stores it as undoable,
 * and undo saves it again, tries a sync, reloads the list and reports failure through a callback.
 * Every list update goes through updateState, which regroups the cached episodes. Repository and
 * sync errors go to CrashReporter and become null, while cancellation is rethrown.
 */
package app.core

import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class PlaybackHistoryViewModel : ViewModelBase() {
    private val _uiState = MutableStateFlow(EpisodeListState())
    val uiState: StateFlow<EpisodeListState> = _uiState.asStateFlow()

    /**
     * Last loaded list with deleted ids already removed; grouping always works from this cache,
     * not from the repository.
     */
    private var episodes: List<PlayEpisodeEntity> = emptyList()
    // History ids hidden from the list, even if a reload still returns them
    private val deletedHistoryIds = mutableSetOf<String>()

    fun loadHistory() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, hasError = false)
            val loadedEpisodes = withContext(Dispatchers.IO) {
                try {
                    ServiceLocator.playbackHistoryRepository.getPlayEpisodes()
                } catch (exception: Throwable) {
                    // Rethrowing keeps coroutine cancellation working instead of turning it into a
                    // load error.
                    if (exception is CancellationException) throw exception
                    CrashReporter.handleThrowable(exception)
                    null
                }
            }
            // On failure the previously cached episodes stay as they are; only isLoading and
            // hasError change.
            if (loadedEpisodes == null) {
                _uiState.value = _uiState.value.copy(isLoading = false, hasError = true)
                return@launch
            }
            episodes = loadedEpisodes.filterNot { it.historyId in deletedHistoryIds }
            updateState(_uiState.value.filter)
        }
    }

    fun setFilter(filter: EpisodeFilter) {
        // Identity check: passing the same filter instance again skips regrouping.
        if (filter === _uiState.value.filter) return
        // During the first load there is nothing to group yet, so only the filter is stored;
        // loadHistory groups with it once episodes arrive.
        if (_uiState.value.isLoading && episodes.isEmpty()) {
            _uiState.value = _uiState.value.copy(filter = filter)
            return
        }
        updateState(filter)
    }

    fun deleteHistory(episode: PlayEpisodeEntity, onFailure: () -> Unit) {
        // Ignores a second delete while one is running; the finally block resets isDeleting even
        // on failure or cancellation.
        if (_uiState.value.isDeleting) return
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isDeleting = true)
                val refreshedEpisodes = deleteHistoryAndRefresh(episode.historyId)
                if (refreshedEpisodes == null) {
                    onFailure()
                    return@launch
                }

                // The id is recorded only after the delete succeeds, so a later reload that still
                // returns that row keeps it hidden.
                deletedHistoryIds.add(episode.historyId)
                episodes = refreshedEpisodes.filterNot { it.historyId in deletedHistoryIds }
                // Passes the deleted episode as the undoable one so the UI can offer undo.
                updateState(_uiState.value.filter, episode)
            } finally {
                _uiState.value = _uiState.value.copy(isDeleting = false)
            }
        }
    }

    fun undoDeletedHistory(onFailure: () -> Unit) {
        // Returns at once when no deleted episode is waiting for undo.
        val undoEpisode = _uiState.value.undoableDeletedEpisode ?: return
        val channelTypeValue = EpisodeGrouper.getChannelTypeValue(undoEpisode.channelType)
        if (channelTypeValue == null) {
            clearFlags()
            onFailure()
            return
        }

        // Clearing the undo entry before launching makes a repeated call return early at the null
        // check above.
        clearFlags()
        viewModelScope.launch {
            val restoreResult = withContext(Dispatchers.IO) {
                try {
                    saveHistoryEntry(undoEpisode, channelTypeValue)
                    var syncFailed = false
                    try {
                        ServiceLocator.syncBusinessLogic.sync()
                    } catch (exception: Throwable) {
                        if (exception is CancellationException) throw exception
                        CrashReporter.handleThrowable(exception)
                        // Save the entry again locally and report the failed sync to the caller
                        saveHistoryEntry(undoEpisode, channelTypeValue)
                        syncFailed = true
                    }
                    val restoredEpisodes = ServiceLocator.playbackHistoryRepository.getPlayEpisodes()
                    // The second value is true when sync failed; the list is still refreshed, and
                    // onFailure runs afterwards.
                    Pair(restoredEpisodes, syncFailed)
                } catch (exception: Throwable) {
                    if (exception is CancellationException) throw exception
                    CrashReporter.handleThrowable(exception)
                    null
                }
            }

            if (restoreResult == null) {
                onFailure()
                return@launch
            }

            // Un-hides the id before filtering so the restored row shows again.
            deletedHistoryIds.remove(undoEpisode.historyId)
            episodes = restoreResult.first.filterNot { it.historyId in deletedHistoryIds }
            updateState(_uiState.value.filter)
            if (restoreResult.second) {
                onFailure()
            }
        }
    }

    fun clearFlags() {
        _uiState.value = _uiState.value.copy(
            undoableDeletedEpisode = null
        )
    }

    /**
     * The default keeps the current undoable episode. Only isDeleting and the undoable episode are
     * carried over; every other field comes from what groupEpisodes returns.
     */
    private fun updateState(filter: EpisodeFilter, undoableDeletedEpisode: PlayEpisodeEntity? = _uiState.value.undoableDeletedEpisode) {
        _uiState.value = EpisodeGrouper.groupEpisodes(episodes, filter).copy(
            isDeleting = _uiState.value.isDeleting,
            undoableDeletedEpisode = undoableDeletedEpisode,
        )
    }

    /**
     * A lastUpdateTime of zero or less is passed as null rather than as the number.
     */
    private fun saveHistoryEntry(episode: PlayEpisodeEntity, channelTypeValue: Long) {
        ServiceLocator.playbackHistoryRepository.savePlayEpisode(
            episode.episodeId,
            episode.episodeName,
            episode.channelName,
            channelTypeValue,
            episode.channelCoverImage,
            episode.position,
            episode.duration,
            false,
            episode.lastUpdateTime.takeIf { it > 0L },
            episode.completed,
        )
    }

    /**
     * Returns null when either the delete or the reload fails, so callers cannot tell which step
     * failed.
     */
    private suspend fun deleteHistoryAndRefresh(historyId: String): List<PlayEpisodeEntity>? {
        return withContext(Dispatchers.IO) {
            try {
                ServiceLocator.playbackHistoryRepository.deleteHistory(historyId)
                ServiceLocator.playbackHistoryRepository.getPlayEpisodes()
            } catch (exception: Throwable) {
                if (exception is CancellationException) throw exception
                CrashReporter.handleThrowable(exception)
                null
            }
        }
    }
}
