/*
 * Loads plan history as pairs of plan statistic and participant type from the group plan
 * repository on a background dispatcher, and exposes the list and its refreshing, empty and error
 * flags as LiveData. refreshData adds up three counts and reloads pages only when the current list
 * size differs from that total. It then publishes the new list on the main thread, and failures go
 * to exceptionHandler. clearData resets the observable state on the caller's thread.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanStatisticEntity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanHistoryViewModel(
    private val planRepository: GroupPlanBl =
        ServiceLocator.getAppContainer().groupPlanBl(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val recordLoadException: (Throwable) -> Unit = { CrashReporter.recordException(it) },
) : ViewModelBase() {
    private val _historyList = MutableLiveData<List<Pair<PlanStatisticEntity, PlanParticipantType>>>(ArrayList())
    val historyList: LiveData<List<Pair<PlanStatisticEntity, PlanParticipantType>>> = _historyList
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing
    private val _isEmpty = MutableLiveData(true)
    val isEmpty: LiveData<Boolean> = _isEmpty
    private val _hasError = MutableLiveData(false)
    val hasError: LiveData<Boolean> = _hasError
    // Any exception that escapes the load coroutine sets the error flag and passes the throwable,
    // with recordLoadException, to CrashReporter.record. The finally block in refreshData still
    // releases the load guard.
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        _hasError.postValue(true)
        CrashReporter.record(exception, recordLoadException)
    }
    // Guards against overlapping loads: refreshData sets it before launching and only its finally
    // block clears it, so a call made during a running load is dropped, not queued.
    private val loadInProgress = AtomicBoolean(false)

    fun clearData() {
        // Uses value setters, so it must run on the main thread; isRefreshing and the load guard
        // are left untouched.
        _hasError.value = false
        _historyList.value = ArrayList()
        _isEmpty.value = true
    }

    fun refreshData() {
        if (!loadInProgress.compareAndSet(false, true)) return

        viewModelScope.launch(ioDispatcher + exceptionHandler) {
            try {
                _isRefreshing.postValue(true)
                val computeHistoryCount = planRepository.countHistory()
                val computeArchivedCount = planRepository.countByStatus(isArchived = true)
                val computeActiveCount = planRepository.countByStatus(isArchived = false)
                // For example, 3 history, 2 archived and 5 active plans give 10: a current list of
                // 10 items skips the reload, and any other size triggers it.
                val totalCounts: Int = computeHistoryCount + computeArchivedCount + computeActiveCount
                // Rebuild the list only when the stored item count no longer matches the totals.
                val shouldRefreshHistoryList = this@PlanHistoryViewModel.historyList.value == null ||
                    this@PlanHistoryViewModel.historyList.value!!.size != totalCounts
                if (shouldRefreshHistoryList) {
                    // Page 0 of plans and participants is fetched here, and the offset lambdas
                    // passed in are left to HistoryListBuilder for later pages.
                    val computePlanPage = planRepository.plansPage(0)
                    val computeParticipantPage = planRepository.participantsPage(0)
                    val newList = HistoryListBuilder.build(
                        totalCounts = totalCounts,
                        firstPlanPage = computePlanPage,
                        firstParticipantPage = computeParticipantPage,
                        fetchPlanPage = { offset -> planRepository.plansPage(offset) },
                        fetchParticipantPage = { offset -> planRepository.participantsPage(offset) },
                    )
                    // Switches to Main so the list, empty flag and cleared error are set
                    // synchronously together, not as separately posted values.
                    withContext(Dispatchers.Main) {
                        _hasError.value = false
                        _historyList.value = newList
                        _isEmpty.value = newList.isEmpty()
                    }
                } else {
                    _hasError.postValue(false)
                    _isRefreshing.postValue(false)
                }
            } finally {
                // Runs on success and failure alike, so a later refreshData can start and the
                // refreshing flag ends false.
                loadInProgress.set(false)
                _isRefreshing.postValue(false)
            }
        }
    }
}
