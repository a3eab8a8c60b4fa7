/*
 * Drives the prayer start screen: load fills the frame list, selectFrame sets the selection and
 * may start refreshIntro, which forces a sync and rereads the list to update that frame. Both jobs
 * run in viewModelScope with the read moved onto ioDispatcher, and every update copies the current
 * uiState so untouched fields are kept. Data sources are constructor lambdas that default to
 * ServiceLocator, so each can be replaced.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 祷告开始 ViewModel：读取祷告帧列表，并按需刷新选中帧的介绍。
class PrayerStartViewModel(
    // 登录态：本地有帧直接读本地；本地空则先同步 home，完成后读本地。
    private val isLogin: () -> Boolean = { ServiceLocator.sessionBl().isLoggedIn() },
    // 本地仓库读帧（登录态时使用）。
    private val localFrames: (String) -> List<PrayFrameEntity> = { ServiceLocator.prayRepository().listFrames(it) },
    // 游客读接口。
    private val onlineFrames: suspend (String) -> List<PrayFrameEntity> = { language ->
        ServiceLocator.prayRepository().fetchFrames(language)
    },
    // 首页同步（默认走 ServiceLocator.syncBusinessLogic()）。
    private val syncHome: suspend (String) -> SyncResult = { language -> ServiceLocator.syncBusinessLogic().syncHome(language) },
    private val uiLanguage: () -> String = { LanguageUtils.resolveLanguageCode() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModelBase() {

    // Shared by both jobs and by cancelRefresh; later writes replace earlier ones field by field.
    val uiState: MutableState<PrayerStartUiState> = mutableStateOf(PrayerStartUiState())
    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    // Ids whose forced reread finished without an exception; selectFrame skips the automatic
    // refresh for these for the life of this ViewModel.
    private val shownFrameIds = mutableSetOf<String>()

    fun cancelRefresh() {
        refreshJob?.cancel()
        // Clearing selectedFrame makes any refresh result that still arrives fail its frame id
        // check, so it cannot overwrite this state.
        uiState.value = uiState.value.copy(selectedFrame = null, isIntroRefreshing = false, isRefreshError = false)
    }

    fun load() {
        // A load in flight is not duplicated; a finished or failed one may be restarted.
        if (loadJob?.isActive == true) return
        uiState.value = uiState.value.copy(isLoading = true, isError = false)
        loadJob = viewModelScope.launch {
            try {
                val language = LanguageCodeResolver.normalizeLanguageCode(uiLanguage())
                val entities = withContext(ioDispatcher) { readFrames(language) }
                uiState.value = uiState.value.copy(isLoading = false, isError = false, frames = entities)
            } catch (error: Exception) {
                // Rethrows when the scope was cancelled, so a cancelled load reports no crash and
                // sets no isError.
                currentCoroutineContext().ensureActive()
                CrashReporter.handleThrowable(error)
                uiState.value = uiState.value.copy(isLoading = false, isError = true)
            }
        }
    }

    fun selectFrame(frame: PrayFrameEntity) {
        // Cancel puts the old job in a non-active state at once, so the isActive check in
        // refreshIntro does not block the new refresh.
        refreshJob?.cancel()
        uiState.value = uiState.value.copy(
            selectedFrame = frame,
            isIntroRefreshing = false,
            isRefreshError = false,
        )
        // Example: selecting frame "a" with description text refreshes it; selecting "a" again
        // after that refresh succeeded only changes the selection.
        if (StringUtils.hasText(frame.frameDescription) && frame.frameId !in shownFrameIds) {
            refreshIntro()
        }
    }

    // 登录态：非强制刷新且本地有帧则直接读；否则先同步再读本地。游客：直接拉接口。
    private suspend fun readFrames(language: String, refresh: Boolean = false): List<PrayFrameEntity> {
        if (!isLogin()) return onlineFrames(language)
        if (!refresh) {
            val local = localFrames(language)
            // An empty local list falls through to a sync, as does any refresh = true call.
            if (local.isNotEmpty()) return local
        }
        val syncResult = syncHome(language)
        if (syncResult.status != ResultStatus.Success) {
            // A non-success status becomes an exception so the callers' catch blocks set their
            // error flags.
            throw IllegalStateException("祷告首页同步未完成：${syncResult.status}", syncResult.error)
        }
        return localFrames(language)
    }

    // 刷新选中帧的介绍：强制重读帧列表，完成后须校验仍是当时选中的帧。
    fun refreshIntro() {
        val entityId = uiState.value.selectedFrame?.frameId ?: return
        // A second call while one runs is ignored, whichever frame is selected.
        if (refreshJob?.isActive == true) return
        uiState.value = uiState.value.copy(isIntroRefreshing = true, isRefreshError = false)
        refreshJob = viewModelScope.launch {
            try {
                val language = LanguageCodeResolver.normalizeLanguageCode(uiLanguage())
                val entities = withContext(ioDispatcher) { readFrames(language, refresh = true) }
                // Recorded before the selection check, so the id counts as shown even if the user
                // moved on.
                shownFrameIds.add(entityId)
                val current = uiState.value
                if (current.selectedFrame?.frameId != entityId) return@launch
                // An empty reread keeps the old list instead of blanking the screen.
                val nextList = if (entities.isNotEmpty()) entities else current.frames
                // If the reread lacks the id, the previously selected object stays selected.
                val latest = entities.firstOrNull { it.frameId == entityId } ?: current.selectedFrame
                uiState.value = current.copy(
                    frames = nextList,
                    selectedFrame = latest,
                    isIntroRefreshing = false,
                )
            } catch (error: Exception) {
                currentCoroutineContext().ensureActive()
                CrashReporter.handleThrowable(error)
                // The error flag is shown only if the failed frame is still the selected one.
                if (uiState.value.selectedFrame?.frameId == entityId) {
                    uiState.value = uiState.value.copy(isIntroRefreshing = false, isRefreshError = true)
                }
            }
        }
    }
}
