/*
 * Holds the prayer-practice setup form as Compose state and runs group loading and practice
 * starting through a repository. open resets or keeps the form for a frame, then loads that user's
 * groups on the IO dispatcher. The setters accept only in-range values. start submits the selected
 * groups and turns the result into toasts and the onStarted callback. Both coroutines compare the
 * repository title with the user seen at launch and drop stale results, and ownerUserId ties the
 * loaded groups to one user, so start refuses to submit for anyone else.
 */
package app.core

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayerSetupViewModel(
    private val source: PrayerRepository = PrayPracticeDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val showStartedToast: (String) -> Unit = { name ->
        ToastUtils.showToast(
            String.format(LocalizedStrings.practiceStartedMessage, name),
            false,
        )
    },
    private val showStartedManyToast: (Int, String) -> Unit = { count, frameName ->
        ToastUtils.showToast(
            String.format(LocalizedStrings.practiceStartedManyMessage, count, frameName),
            false,
        )
    },
    private val showPartiallyStartedToast: (Int, Int) -> Unit = { succeeded, failed ->
        ToastUtils.showToast(
            String.format(LocalizedStrings.messageGroupPracticeBatchPartial, succeeded, failed),
            false,
        )
    },
    private val showStartFailed: () -> Unit = {
        ToastUtils.showToast(Strings.messageServerError(), false)
    },
    private val showCreationUncertain: () -> Unit = {
        ToastUtils.showToast(LocalizedStrings.practiceCreationUncertainMessage, false)
    },
    private val today: () -> LocalDate = { LocalDate.now() },
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) : ViewModel() {
    val state = mutableStateOf(PrayerSetupState())
    // Only the latest load is kept: open cancels the previous job so a slow earlier load cannot
    // overwrite newer state.
    private var openJob: Job? = null
    // User whose groups are currently in state; it is set only after a load completes for a user
    // who is still current.
    private var ownerUserId: String? = null

    // An empty string means no user, and open then loads an empty group list.
    private fun currentUserId(): String = if (source.isAvailable()) source.title else ""

    fun open(frameId: String, presetGroupId: String) {
        val userId = currentUserId()
        val groupOnly = presetGroupId.isNotEmpty()
        // A new frame starts a fresh form with the preset group preselected; reopening the same
        // frame keeps selections but marks groups not ready unless they were loaded for this same
        // user.
        if (state.value.frameId != frameId) {
            state.value = PrayerSetupState(
                frameId = frameId,
                selectedGroupIds = setOfNotNull(if (presetGroupId.isNotEmpty()) presetGroupId else null),
                groupOnly = groupOnly,
            )
        } else {
            state.value = state.value.copy(
                groupOnly = groupOnly,
                groupsReady = state.value.groupsReady && ownerUserId == userId,
            )
        }
        openJob?.cancel()
        openJob = viewModelScope.launch {
            // Cancellation is rethrown so cancelling openJob stops the load; other failures go to
            // ErrorHandler and leave state as set above, including groupsReady.
            val groups = try {
                withContext(ioDispatcher) {
                    if (userId.isEmpty()) emptyList()
                    else source.groups
                }.sortedByDescending { it.groupId == presetGroupId } // preset group first
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ErrorHandler.handleThrowable(e)
                return@launch
            }
            // the user changed while loading
            if (currentUserId() != userId) return@launch
            ownerUserId = userId
            // Selected ids missing from the loaded groups are dropped, e.g. selection {a, x} with
            // groups [a, b] becomes {a}.
            state.value = state.value.copy(
                groups = groups,
                selectedGroupIds = state.value.selectedGroupIds intersect groups
                    .map { it.groupId }
                    .toSet(),
                groupsReady = true,
            )
        }
    }

    fun setDays(days: Int) {
        // Values such as 0 or 366 are ignored without feedback.
        if (days in 1..365) state.value = state.value.copy(days = days)
    }

    fun toggleGroup(groupId: String) {
        val current = state.value
        val selected = current.selectedGroupIds
        // In group-only mode, deselecting is ignored when selectedGroups has at most one entry;
        // adding a group is always allowed.
        if (current.groupOnly && groupId in selected && current.selectedGroups.size <= 1) return
        state.value = current.copy(
            selectedGroupIds = if (groupId in selected) {
                selected - groupId
            } else {
                selected + groupId
            },
        )
    }

    fun clearGroups() {
        // Group-only mode keeps its selection.
        if (state.value.groupOnly) return
        state.value = state.value.copy(selectedGroupIds = emptySet())
    }

    fun setStartOffsetDays(startOffsetDays: Int) {
        if (startOffsetDays in 0..6) {
            state.value = state.value.copy(startOffsetDays = startOffsetDays)
        }
    }

    fun start(frame: PrayFrameEntity, onStarted: () -> Unit) {
        val current = state.value
        // Submits only when the form allows it and the groups in state were loaded for the user
        // the repository reports now.
        if (!current.canSubmit || !source.isAvailable() || ownerUserId != source.title) return
        val userId = source.title
        val selectedIds = current.selectedGroups.map { it.groupId }
        val startDate = ElapsedCalculator.instance.startMillis(today(), current.startOffsetDays, zone())
        // The snapshot in current (days, groups, offset) is what gets submitted, even if the form
        // changes while submitting.
        state.value = current.copy(submitting = true)
        viewModelScope.launch {
            val result = try {
                withContext(ioDispatcher) {
                    source.startPrayPractice(frame.frameId, current.days, startDate, selectedIds)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ErrorHandler.handleThrowable(e)
                null
            }
            // submitting is cleared on every path except cancellation, before the user check.
            state.value = state.value.copy(submitting = false)
            // Results for a user who changed during the request are discarded without any toast.
            if (!source.isAvailable() || source.title != userId) return@launch
            val succeeded = result?.succeeded.orEmpty()
            val failed = result?.failed.orEmpty()
            val uncertain = result?.uncertain.orEmpty()
            // Branch order matters: nothing succeeded or uncertain means failure; any uncertain
            // wins next, staying on screen and reselecting failed groups if any failed; otherwise
            // e.g. 2 succeeded and 1 failed shows the partial toast with 2 and 1.
            when {
                result == null || (succeeded.isEmpty() && uncertain.isEmpty()) -> showStartFailed()
                uncertain.isNotEmpty() -> {
                    showCreationUncertain()
                    if (failed.isNotEmpty()) {
                        state.value = state.value.copy(selectedGroupIds = failed.mapTo(linkedSetOf()) { it.groupId })
                    } else {
                        onStarted()
                    }
                }
                failed.isNotEmpty() -> {
                    // keep only the failed groups selected for a retry
                    state.value = state.value.copy(selectedGroupIds = failed.mapTo(linkedSetOf()) { it.groupId })
                    showPartiallyStartedToast(succeeded.size, failed.size)
                }
                // Reached only when nothing failed or is uncertain and at least one group
                // succeeded.
                succeeded.size > 1 -> {
                    showStartedManyToast(succeeded.size, frame.frameName)
                    onStarted()
                }
                else -> {
                    showStartedToast(frame.frameName)
                    onStarted()
                }
            }
        }
    }
}
