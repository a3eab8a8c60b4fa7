/*
 * Loads the user's started plans, the activities mapped from them and unjoined group activities,
 * and publishes them to observers through LiveData. Construction starts syncData, which reads
 * local data on the IO dispatcher and then switches to Main so all fields update together. When
 * the user is logged in, a remote user-activity sync follows, and its success reloads the plans.
 * Group actions reload the group list after the repository call. Plan-loading failures go to
 * LoadErrorHandler, while group-activity launches use the shared ErrorHandler.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import com.beltelix.app.wedevotebible.model.UserActivityType
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the My Activities screen.
 */
class MyActivitiesViewModel(
    private val planBusiness: GroupPlanBl = ServiceLocator.getGroupPlanBl(),
    private val isLoggedIn: () -> Boolean = { ServiceLocator.getSession().isLoggedIn() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val recordLoadException: (Throwable) -> Unit = CrashReporter.instance::recordException
) : ViewModelBase() {

    // Starts as an empty list, so observers get a non-null value before the first load. Each load
    // replaces the whole list.
    private val mutableStartedPlans = MutableLiveData<List<StartedPlanEntity>>(ArrayList())
    val startedPlans: LiveData<List<StartedPlanEntity>> = mutableStartedPlans

    private val mutableUserActivities = MutableLiveData<List<UserActivityEntity>>(ArrayList())
    val userActivities: LiveData<List<UserActivityEntity>> = mutableUserActivities

    // Read synchronously at construction. syncData later overwrites it with the value it reads on
    // the IO dispatcher.
    private val mutableLoggedIn = MutableLiveData(isLoggedIn())
    val loggedIn: LiveData<Boolean> = mutableLoggedIn

    // Starts true and stays true until a load sets it.
    private val mutableIsEmpty = MutableLiveData(true)
    val isEmpty: LiveData<Boolean> = mutableIsEmpty

    private val mutableGroupActivities = MutableLiveData<List<GroupActivity>>(ArrayList())
    val groupActivities: LiveData<List<GroupActivity>> = mutableGroupActivities

    // Set false after each successful load. LoadErrorHandler posts true when a load fails.
    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    // Used only by syncData and retrieveUserActivities.
    private val exceptionHandler = LoadErrorHandler(this)

    // Prevents overlapping syncData runs. syncData sets it and clears it in its finally block.
    private val syncing = AtomicBoolean(false)

    // Loading starts during construction, so the constructor's dependencies must already be
    // usable.
    init {
        syncData()
    }

    // Ignores the activity in the repository, then re-reads the full group list and posts it.
    // postValue is needed because this code runs on the IO dispatcher.
    fun ignoreUnJoinedGroupActivity(groupId: String, activityId: String, activityType: String) {
        viewModelScope.launch(ioDispatcher + ErrorHandler.instance.getHandler()) {
            ServiceLocator.getGroupActivityRepo()
                .ignoreActivity(groupId, activityId, activityType)
            mutableGroupActivities.postValue(
                ServiceLocator.getGroupActivityRepo().getGroupActivities()
            )
        }
    }

    private fun fetchStartedPlans(): List<StartedPlanEntity> =
        PlanMapper.instance.fetchPlans(planBusiness)

    private fun mapToUserActivities(personalPlans: List<StartedPlanEntity>): List<UserActivityEntity> =
        PlanMapper.instance.toUserActivities(personalPlans)

    // Runs in the caller's coroutine context and refreshes no LiveData, so observers see the
    // change only after a later load.
    suspend fun updateActivityPinned(
        pinned: Boolean,
        activityId: String,
        activityType: UserActivityType
    ) {
        if (pinned) {
            ServiceLocator.getActivityRepo().pinActivity(activityId, activityType)
        } else {
            ServiceLocator.getActivityRepo().unpinActivity(activityId, activityType)
        }
    }

    private fun retrieveUnJoinedGroupActivities() {
        viewModelScope.launch(ioDispatcher + ErrorHandler.instance.getHandler()) {
            mutableGroupActivities.postValue(
                ServiceLocator.getGroupActivityRepo().getGroupActivities()
            )
        }
    }

    // Reloads only plans and user activities, leaving loggedIn and group activities unchanged.
    // Here isEmpty always follows the mapped list.
    private fun retrieveUserActivities() {
        viewModelScope.launch(ioDispatcher + exceptionHandler) {
            val personalPlans = fetchStartedPlans()
            val mappedPlans = mapToUserActivities(personalPlans)
            // On Main, the values are set synchronously, so observers never see plans and mapped
            // activities from different loads.
            withContext(Dispatchers.Main) {
                mutableLoading.value = false
                mutableStartedPlans.value = personalPlans
                mutableUserActivities.value = mappedPlans
                mutableIsEmpty.value = mappedPlans.isEmpty()
            }
        }
    }

    private fun syncData() {
        // Skip if sync is already in progress
        if (!syncing.compareAndSet(false, true)) return

        viewModelScope.launch(ioDispatcher + exceptionHandler) {
            try {
                // Login is read once, so every value published in this pass agrees with it.
                val localIsLoggedIn = isLoggedIn()
                val personalPlans = fetchStartedPlans()
                // When logged out, plans are still published but both activity lists are empty,
                // and isEmpty follows the plans. For example, logged out with 2 plans gives empty
                // userActivities and isEmpty false.
                val mappedPlans =
                    if (localIsLoggedIn) mapToUserActivities(personalPlans) else emptyList()
                val groupAct = if (localIsLoggedIn) {
                    ServiceLocator.getGroupActivityRepo().getGroupActivities()
                } else {
                    emptyList()
                }
                withContext(Dispatchers.Main) {
                    mutableLoading.value = false
                    mutableLoggedIn.value = localIsLoggedIn
                    mutableStartedPlans.value = personalPlans
                    mutableUserActivities.value = mappedPlans
                    mutableGroupActivities.value = groupAct
                    mutableIsEmpty.value = if (localIsLoggedIn) {
                        mappedPlans.isEmpty()
                    } else {
                        personalPlans.isEmpty()
                    }
                    // The remote sync starts only after local data is published. On success it
                    // reloads through retrieveUserActivities.
                    if (localIsLoggedIn) {
                        syncUserActivities()
                    }
                }
            } finally {
                // The flag is cleared even when loading throws, so a later call can run.
                syncing.set(false)
            }
        }
    }

    // Forces a sync of one group's activities. A successful result re-reads the group activity
    // list.
    fun syncGroupActivities(groupId: String) {
        coroutineTask(
            appCtx = APP.getAppContext(),
            scope = viewModelScope,
            repoCall = {
                ServiceLocator.getSyncBusinessLogic().syncGroupActivitiesById(groupId, force = true)
            },
            msg = "Failed to sync Group Activities by Id $groupId",
            tag = "MyActivitiesViewModel",
            onResult = { res -> onGroupSyncResult(res) }
        )
    }

    private fun syncUserActivities() {
        coroutineTask(
            appCtx = APP.getAppContext(),
            scope = viewModelScope,
            repoCall = {
                ServiceLocator.getSyncBusinessLogic().syncUserActivities()
            },
            msg = "Failed to sync User Activities",
            tag = "MyActivitiesViewModel",
            onResult = { res -> onUserSyncResult(res) }
        )
    }

    // Only a successful result triggers a reload. Otherwise this ViewModel's state stays as it
    // was.
    private fun onGroupSyncResult(res: SyncResult) {
        if (res.isSuccess) retrieveUnJoinedGroupActivities()
    }

    private fun onUserSyncResult(res: SyncResult) {
        if (res.isSuccess) retrieveUserActivities()
    }

    /**
     * Exception handler for data loading - flags the failure and reports the exception.
     */
    private class LoadErrorHandler(
        private val viewModel: MyActivitiesViewModel
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Runs on the failing coroutine's thread, hence postValue. The injected
         * recordLoadException is handed to CrashReporter.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.mutableLoading.postValue(true)
            CrashReporter.instance.handleCrash(exception, viewModel.recordLoadException)
        }
    }

    companion object
}
