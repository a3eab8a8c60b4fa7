package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlin.math.max

/**
 * Shared sync lifecycle of a data module: the task queue, the sync session and the completion of
 * the callers that wait for queued tasks.
 *
 * @param syncBl Business layer that supplies the shared dependencies.
 */
abstract class SyncModule(
    val syncBl: SyncBusinessLogic
) {
    /** Dispatcher on which sync rounds are launched. */
    open val dispatcher: CoroutineDispatcher = Dispatchers.IO

    open val isSyncEnabled: Boolean = false

    /** Shared preference store. */
    val settings: SdkConfig = syncBl.sdkConfig

    /** Local cache. */
    val dataRepository: DBCache = syncBl.dbCache

    val belteLixApi: BelteLixApi = syncBl.belteLixApi

    /** Mapper that converts local entities to API request bodies. */
    val entityMapper: EntityMapper = syncBl.entityMapper

    val channelDao: DevotionalChannelDao = syncBl.devotionalChannelDao

    /** Notification center for notifying about local data changes. */
    val notifier: NotificationCenter = syncBl.notificationCenter

    /** Mutex for protecting the shared fields in [SyncModule]. */
    private val mutex = Mutex()

    /** API statuses that are queued for the next sync round. */
    private val pendingSyncApiStatuses = LinkedHashSet<ApiStatusEntity>()

    /** API statuses that are being synced by the current round. */
    private val syncApiStatuses = LinkedHashSet<ApiStatusEntity>()

    /** Completions of the queued API statuses. */
    private val deferredSyncs =
        mutableMapOf<ApiStatusEntity, MutableList<CompletableDeferred<SyncResult>>>()

    /** Completions of the API statuses of the current round. */
    private val waitingDeferredSyncs =
        mutableMapOf<ApiStatusEntity, MutableList<CompletableDeferred<SyncResult>>>()

    /** Deferred sync results queued to be notified later from outside [mutex]. */
    private val deferredNotifications = mutableListOf<Pair<CompletableDeferred<SyncResult>, SyncResult>>()

    /** Session that the queued API statuses belong to. */
    private var pendingSession: Any? = null

    /** Snapshot of the session given to the current sync round. */
    private var syncSession: Any? = null

    /** Completed when the current sync round has finished. */
    private var pendingCompletion: CompletableDeferred<SyncResult>? = null

    /** Is in the process of synchronizing data. */
    private var syncInProgress = false

    /** Type of data to sync. */
    abstract val syncApiTypes: Set<ApiType>

    /** Syncs [apiStatusList] within the current session. */
    abstract suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult

    /** Uploads local changes. */
    abstract suspend fun syncChanges()

    /** Get user state that syncs data. */
    open val userState: Any?
        get() = null

    /** Current sync session. */
    val currentSession: Any?
        get() = userState

    /** Snapshot of user state associated with current sync. */
    val sessionValue: Any?
        get() = syncSession

    val database
        get() = dataRepository.database

    internal val syncDatabase
        get() = dataRepository.syncDatabase

    /** Reserves the queued data for a sync round if no round is running. */
    suspend fun enterSync(): EnterSyncResult {
        var notifications: List<Pair<CompletableDeferred<SyncResult>, SyncResult>> = emptyList()

        try {
            return mutex.withLock {
                try {
                    if (syncInProgress) {
                        EnterSyncResult.Busy(checkNotNull(pendingCompletion))
                    } else if (pendingSyncApiStatuses.isEmpty()) {
                        EnterSyncResult.Idle
                    } else {
                        preparePendingSession()
                        // preparePendingSession drops the queue when the user state changed since
                        // it was filled, so emptiness has to be checked again.
                        if (pendingSyncApiStatuses.isEmpty()) {
                            EnterSyncResult.Idle
                        } else {
                            syncInProgress = true
                            pendingCompletion = CompletableDeferred()
                            // Snapshot of the session the reserved tasks belong to. runSync
                            // compares it with userState to skip a round whose user has changed.
                            syncSession = pendingSession
                            syncApiStatuses.addAll(pendingSyncApiStatuses)
                            pendingSyncApiStatuses.clear()
                            // The waiters move with the tasks, so anything enqueued during the
                            // round lands in fresh deferredSyncs and waits for the next round.
                            waitingDeferredSyncs.putAll(deferredSyncs)
                            deferredSyncs.clear()
                            EnterSyncResult.Started
                        }
                    }
                } finally {
                    // Collected in finally so that completions queued while the lock was held, for
                    // example by preparePendingSession, are still delivered when the branch above
                    // throws.
                    notifications = deferredNotifications.toList()
                    deferredNotifications.clear()
                }
            }
        } finally {
            // Completions are delivered only after the mutex is released. Resumed waiters often
            // call back into this module, for example to enqueue or enter a sync, and Mutex is not
            // reentrant. The outer finally also delivers them when withLock itself throws.
            for ((deferred, result) in notifications) {
                deferred.complete(result)
            }
        }
    }

    /** Starts an upload-only session when no sync round is running. */
    suspend fun enterSyncOnlyUpload(): Boolean {
        return mutex.withLock {
            if (syncInProgress) {
                false
            } else {
                beginSyncSession(userState)
                true
            }
        }
    }

    /** Starts an upload-only session for [expectedSession] when it is still the current one. */
    suspend fun enterSyncOnlyUploadInSession(expectedSession: Any?): EnterSyncResult {
        return mutex.withLock {
            // Sessions are compared by identity. Any other session means the caller's user is gone
            // and nothing is started.
            if (expectedSession !== userState) {
                EnterSyncResult.Idle
            } else if (syncInProgress) {
                EnterSyncResult.Busy(checkNotNull(pendingCompletion))
            } else {
                beginSyncSession(expectedSession)
                EnterSyncResult.Started
            }
        }
    }

    /** Leaves the sync round and notifies that the sync has finished. */
    suspend fun finishSync(
        result: SyncResult,
        notifySyncFinished: Boolean,
        isCancelled: Boolean = false
    ) {
        leaveSync(result, isCancelled)

        if (notifySyncFinished) {
            notifier.dataChanged(DataType.SyncFinished, 1)
        }

        onSyncFinished()
    }

    /** Return the maximum value obtained from the remote item type. */
    fun <T> maxSyncKey(
        itemList: List<T>,
        lastSyncKey: Long,
        getItemSyncKey: (T) -> Long
    ): Long {
        // maxOf throws NoSuchElementException on an empty itemList, so callers must pass at least
        // one item. Example: lastSyncKey 5 and item keys 3 and 8 give 8. Keys 3 and 4 keep 5.
        return max(lastSyncKey, itemList.maxOf(getItemSyncKey))
    }

    /** Runs [block] and reports any error except cancellation. */
    suspend fun handleException(block: suspend () -> Unit) {
        try {
            block()
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so that structured cancellation still stops the caller.
            // Only real failures are reported.
            if (throwable is CancellationException) {
                throw throwable
            }
            reportError(throwable)
        }
    }

    /**
     * Runs [block] and records its outcome in [result].
     *
     * @param result Result of the round.
     * @param tasks Tasks handled by [block].
     * @param block Block to be performed.
     * @return False when [block] failed.
     */
    suspend fun handleResultException(
        result: SyncResult,
        tasks: Collection<ApiStatusEntity> = emptyList(),
        block: suspend () -> Unit
    ): Boolean {
        return try {
            block()

            result.completeRun(tasks)

            true
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) {
                throw throwable
            }
            result.merge(SyncResult.failure(throwable))
            result.notifyRunError(tasks, throwable)
            reportError(throwable)

            false
        }
    }

    /** Has data to sync that is pending. */
    suspend fun hasDataToSync(): Boolean {
        return mutex.withLock { pendingSyncApiStatuses.isNotEmpty() }
    }

    /** Has data to sync. May be being synced now and not synced yet. */
    suspend fun hasDataToSyncOrIsSyncing(): Boolean {
        return mutex.withLock { pendingSyncApiStatuses.isNotEmpty() || syncInProgress }
    }

    /** Returns `true` when [identity] belongs to the current user and is still active. */
    fun matchesIdentity(identity: RepoIdentity<*>): Boolean {
        // An empty userId is treated as "Anonymous". This must stay in step with
        // createRepoIdentity, or identities it creates never match.
        val ownerIdentifier = settings.currentUser.id.ifEmpty { "Anonymous" }

        return ownerIdentifier == identity.identifier && identity.matches()
    }

    /** Is in the process of synchronizing data. */
    internal suspend fun isSyncInProgress(): Boolean {
        return mutex.withLock { syncInProgress }
    }

    /** Ends the current round and completes the callers waiting for it with [result]. */
    suspend fun leaveSync(result: SyncResult, isCancelled: Boolean) {
        var notifications: List<Pair<CompletableDeferred<SyncResult>, SyncResult>> = emptyList()

        val completion = try {
            mutex.withLock {
                try {
                    if (isCancelled) {
                        // On cancellation the in-flight tasks and their waiters go back to the
                        // queue. waitingDeferredSyncs is then empty, so the completion step below
                        // wakes nobody, and those waiters are served by a later round.
                        activateInFlightTasks()
                    }
                    completeCompletions(waitingDeferredSyncs) { result }
                    val finishedCompletion = pendingCompletion
                    pendingCompletion = null
                    // Clearing these together makes the next enterSync see a free module.
                    syncApiStatuses.clear()
                    syncSession = null
                    syncInProgress = false
                    finishedCompletion
                } finally {
                    notifications = deferredNotifications.toList()
                    deferredNotifications.clear()
                }
            }
        } finally {
            for ((deferred, deferredResult) in notifications) {
                deferred.complete(deferredResult)
            }
        }

        // Completed outside the lock. Busy callers that wake up may call enterSync straight away.
        completion?.complete(result)
    }

    /**
     * Changes pending ownership when [session] differs from the session of the queued tasks.
     *
     * This method must be called while holding [mutex].
     */
    fun preparePendingSession(session: Any? = userState) {
        // Identity comparison. A different session drops every queued task and completes its
        // waiters with success, so no one waits forever on work that belonged to another user.
        if (pendingSession !== session) {
            pendingSyncApiStatuses.clear()
            val result = SyncResult.success()
            completeCompletions(deferredSyncs) { result }
            pendingSession = session
        }
    }

    /** Priority of the queued sync tasks. */
    suspend fun priority(): SyncPriority {
        return mutex.withLock {
            if (pendingSyncApiStatuses.any { task ->
                    syncBl.highPriorityApiTypes.contains(task.apiTypeEnum)
                }) {
                SyncPriority.High
            } else {
                SyncPriority.Low
            }
        }
    }

    /**
     * Puts the tasks of the interrupted round back into the queue when its session is still current.
     *
     * This method must be called while holding [mutex].
     */
    fun activateInFlightTasks() {
        val session = syncSession
        // A userState that throws is treated as a changed session. The in-flight tasks are then
        // not requeued, and their waiters are completed with the round result in leaveSync.
        if (runCatching { userState }.getOrNull() !== session) {
            return
        }

        preparePendingSession(session)
        pendingSyncApiStatuses.addAll(syncApiStatuses)
        for ((apiStatus, completions) in waitingDeferredSyncs) {
            deferredSyncs.getOrPut(apiStatus) { mutableListOf() }
                .addAll(completions)
        }
        waitingDeferredSyncs.clear()
    }

    /** Reserves a sync round and launches it in [scope]; false when no round was started. */
    internal suspend fun reserveAndLaunchSync(scope: CoroutineScope): Boolean {
        return when (enterSync()) {
            EnterSyncResult.Started -> {
                // The round runs detached in scope. runSync always releases the reservation
                // through finishSync, even on failure or cancellation.
                scope.launch(dispatcher) {
                    runSync()
                }
                true
            }

            EnterSyncResult.Idle,
            is EnterSyncResult.Busy -> false
        }
    }

    /**
     * Converts the result of a sync round into the result notified to the waiters of [tasks].
     *
     * @param tasks Tasks selected for the sync round.
     * @param roundResult Result returned by [runSyncTasks] for the round.
     * @return Result notified by waiters for the selected tasks.
     */
    open fun mergeRoundResult(
        tasks: Collection<ApiStatusEntity>,
        roundResult: SyncResult
    ): SyncResult {
        return roundResult
    }

    /**
     * Executes a reserved sync round and finishes it.
     *
     * @return Result of the round.
     */
    suspend fun runSync(): SyncResult {
        var result = SyncResult.success()
        var wasCancelled = false

        try {
            // If the user changed after the round was reserved, the tasks are skipped and the
            // round counts as a success.
            if (syncSession === userState) {
                result = runSyncTasks(syncApiStatuses)
            }
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) {
                // The round is only marked cancelled when this coroutine itself is no longer
                // active. A CancellationException raised while still active ends the round
                // normally, and its waiters are completed instead of requeued.
                wasCancelled = !coroutineContext.isActive
                throw throwable
            }
            result = SyncResult.failure(throwable)
            reportError(throwable)
        } finally {
            // NonCancellable lets leaveSync run in a cancelled coroutine. Without it
            // syncInProgress could stay true and every later enterSync would report Busy.
            withContext(NonCancellable) {
                finishSync(result, true, wasCancelled)
            }
        }

        return result
    }

    /** Executes an upload session and finishes it. */
    suspend fun runUpload() {
        // An upload session always finishes as success. Its errors are only reported, never passed
        // to waiters.
        val result = SyncResult.success()

        try {
            syncChanges()
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) {
                throw throwable
            }
            reportError(throwable)
        } finally {
            withContext(NonCancellable) {
                // Upload sessions do not send SyncFinished, unlike full rounds.
                finishSync(result, false)
            }
        }
    }

    /**
     * Enqueues the API statuses of [apiStatusList] handled by this module.
     *
     * An API status that is being synced by the round of [session] is not enqueued again
     * unless [isEnqueueWhenSyncingIt] is true; its caller waits for that round instead.
     *
     * This method must be called while holding [mutex].
     *
     * @return Completion to wait for per enqueued API status.
     */
    fun enqueueTasks(
        apiStatusList: Collection<ApiStatusEntity>,
        isEnqueueWhenSyncingIt: Boolean,
        session: Any?
    ): Map<ApiStatusEntity, CompletableDeferred<SyncResult>> {
        val thisModuleApiStatusList = apiStatusList.filter { apiStatus ->
            syncApiTypes.contains(apiStatus.apiTypeEnum)
        }

        if (thisModuleApiStatusList.isEmpty()) {
            return emptyMap()
        }

        preparePendingSession(session)

        return thisModuleApiStatusList.associateWith { apiStatus ->
            val targetDeferredSyncs = if (
                !isEnqueueWhenSyncingIt &&
                syncSession === pendingSession &&
                apiStatus in syncApiStatuses
            ) {
                waitingDeferredSyncs
            } else {
                pendingSyncApiStatuses.add(apiStatus)
                deferredSyncs
            }

            // Statuses with the same completion key share one list. Callers get its last deferred,
            // so duplicates wait on the same completion.
            targetDeferredSyncs.getOrPut(completionKeyOf(apiStatus)) {
                mutableListOf(CompletableDeferred())
            }.last()
        }
    }

    /** The key under which waiters for [apiStatus] share one completion: the status itself. */
    open fun completionKeyOf(apiStatus: ApiStatusEntity): ApiStatusEntity = apiStatus

    /** Marks a sync session for [session] as running. */
    fun beginSyncSession(session: Any?) {
        // Must be called while holding mutex. syncApiStatuses stays empty, so upload sessions
        // never make enqueued statuses join them.
        syncInProgress = true
        pendingCompletion = CompletableDeferred()
        syncSession = session
    }

    /**
     * Runs or waits for sync rounds until every task of [queued] is completed.
     *
     * @return Merged result of the tasks.
     */
    internal suspend fun awaitTasks(queued: Map<ApiStatusEntity, CompletableDeferred<SyncResult>>): SyncResult {
        // A single round may not complete a task, for example when it was requeued after a
        // cancellation. The loop keeps going until every completion is done.
        while (queued.values.any { completion -> !completion.isCompleted }) {
            when (val enterResult = enterSync()) {
                EnterSyncResult.Started -> runSync()

                is EnterSyncResult.Busy -> enterResult.completion.await()

                // Idle with incomplete tasks means another caller holds or handles them. Waiting
                // on the completions avoids spinning.
                EnterSyncResult.Idle -> {
                    for (completion in queued.values) {
                        completion.await()
                    }
                }
            }
        }

        val taskResults = queued.map { (apiStatus, completion) -> apiStatus to completion.await() }
        // Tasks are grouped by the result they received, so mergeRoundResult is called once per
        // distinct round result rather than once per task.
        val tasksByResult = taskResults.groupBy({ (_, result) -> result }, { (apiStatus, _) -> apiStatus })

        var mergedResult = SyncResult.success()
        for ((roundResult, tasks) in tasksByResult) {
            mergedResult = mergedResult.merge(mergeRoundResult(tasks, roundResult))
        }

        return mergedResult
    }

    /**
     * Syncs the queued data.
     *
     * @param isWaitingWhenBusy True to wait for a running round and sync again afterwards.
     */
    suspend fun syncData(isWaitingWhenBusy: Boolean): SyncResult {
        return when (val enterResult = enterSync()) {
            EnterSyncResult.Started -> runSync()

            EnterSyncResult.Idle -> {
                // Even with nothing to sync, the business layer is told this module is done.
                onSyncFinished()

                SyncResult.success()
            }

            is EnterSyncResult.Busy -> {
                if (!isWaitingWhenBusy) {
                    SyncResult.busy()
                } else {
                    waitForBusySync(enterResult)
                }
            }
        }
    }

    /** Attempts to notify the business layer that this module finished syncing. */
    fun onSyncFinished() {
        syncBl.onModuleSyncFinished(dispatcher)
    }

    /** Uploads pending data when no sync round is running. */
    suspend fun uploadData() {
        // Returns quietly when a round is running; pending changes are left for a later call.
        if (!enterSyncOnlyUpload()) {
            return
        }

        runUpload()
    }

    /** Creates an identity of the repository of the current user. */
    fun <T> createRepoIdentity(
        repository: (String) -> T,
        isRepositoryActive: (String, T) -> Boolean
    ): RepoIdentity<T> {
        val identifier = settings.currentUser.id.ifEmpty { "Anonymous" }
        val userRepository = repository(identifier)

        // The active check captures the identifier and repository as they were at creation. Later
        // user changes are detected through matches().
        return RepoIdentity(identifier, userRepository) { isRepositoryActive(identifier, userRepository) }
    }

    /**
     * Uploads pending data of [expectedSession], waiting for running rounds first.
     *
     * @return False when [expectedSession] is no longer the current session.
     */
    internal suspend fun uploadDataInSession(expectedSession: Any?): Boolean {
        // Loops while busy because another round may start between the wait and the next attempt.
        while (true) {
            when (val enterResult = enterSyncOnlyUploadInSession(expectedSession)) {
                EnterSyncResult.Started -> {
                    runUpload()
                    return true
                }

                EnterSyncResult.Idle -> return false

                is EnterSyncResult.Busy -> enterResult.completion.await()
            }
        }
    }

    /**
     * Queues every completion of [completions] to be completed with [result] outside [mutex].
     *
     * This method must be called while holding [mutex].
     */
    fun completeCompletions(
        completions: MutableMap<ApiStatusEntity, MutableList<CompletableDeferred<SyncResult>>>,
        result: () -> SyncResult
    ) {
        // result is evaluated once per completion. Completing happens later, outside the mutex.
        for (completion in completions.values.flatten()) {
            deferredNotifications.add(completion to result())
        }
        completions.clear()
    }

    /** Waits for the running round, then syncs again. */
    suspend fun waitForBusySync(entry: EnterSyncResult.Busy): SyncResult {
        val busyResult = entry.completion.await()
        val result = SyncResult.success()

        // The extra round picks up tasks queued while the busy round ran. It may wait again if
        // another round started in between.
        return result.merge(syncData(true)).merge(busyResult)
    }

    /** Enqueues [apiStatus] for the next sync round. */
    suspend fun enqueueNeedSyncApiStatus(
        apiStatus: ApiStatusEntity,
        isEnqueueWhenSyncingIt: Boolean = false
    ) {
        enqueueNeedSyncApiStatuses(listOf(apiStatus), isEnqueueWhenSyncingIt)
    }

    /** Enqueues [apiStatusList] for the next sync round. */
    suspend fun enqueueNeedSyncApiStatuses(
        apiStatusList: Collection<ApiStatusEntity>,
        isEnqueueWhenSyncingIt: Boolean
    ) {
        var notifications: List<Pair<CompletableDeferred<SyncResult>, SyncResult>> = emptyList()

        try {
            mutex.withLock {
                try {
                    enqueueTasks(apiStatusList, isEnqueueWhenSyncingIt, userState)
                } finally {
                    // Drains completions that preparePendingSession queued when the session
                    // changed.
                    notifications = deferredNotifications.toList()
                    deferredNotifications.clear()
                }
            }
        } finally {
            for ((deferred, result) in notifications) {
                deferred.complete(result)
            }
        }
    }

    /** Enqueues [apiStatusList] if [expectedSession] is current; false otherwise. */
    internal suspend fun enqueueNeedSyncApiStatusesInSession(
        expectedSession: Any?,
        apiStatusList: Collection<ApiStatusEntity>,
        isEnqueueWhenSyncingIt: Boolean
    ): Boolean {
        return enqueueTasksInSession(expectedSession, apiStatusList, isEnqueueWhenSyncingIt) != null
    }

    /**
     * Enqueues [apiStatus] for the next round when the running round syncs the same API type.
     *
     * @return True when enqueued.
     */
    suspend fun enqueueNextSyncWhenSyncing(apiStatus: ApiStatusEntity): Boolean {
        var notifications: List<Pair<CompletableDeferred<SyncResult>, SyncResult>> = emptyList()

        try {
            return mutex.withLock {
                try {
                    var isEnqueued = false
                    // The status is only queued when a status of the same API type is in flight
                    // and this module handles that type. No completion is created for it.
                    if (
                        syncInProgress &&
                        syncApiStatuses.any { syncingApiStatus ->
                            syncingApiStatus.apiTypeEnum == apiStatus.apiTypeEnum
                        } &&
                        syncApiTypes.contains(apiStatus.apiTypeEnum)
                    ) {
                        // Uses the current userState, so a changed user drops the earlier queue
                        // before this status is added.
                        preparePendingSession()
                        pendingSyncApiStatuses.add(apiStatus)
                        isEnqueued = true
                    }
                    isEnqueued
                } finally {
                    notifications = deferredNotifications.toList()
                    deferredNotifications.clear()
                }
            }
        } finally {
            for ((deferred, result) in notifications) {
                deferred.complete(result)
            }
        }
    }

    /**
     * Enqueues [apiStatusList] if [expectedSession] is current.
     *
     * @return Completions for waiting, or null when the session has changed.
     */
    internal suspend fun enqueueTasksInSession(
        expectedSession: Any?,
        apiStatusList: Collection<ApiStatusEntity>,
        isEnqueueWhenSyncingIt: Boolean
    ): Map<ApiStatusEntity, CompletableDeferred<SyncResult>>? {
        var notifications: List<Pair<CompletableDeferred<SyncResult>, SyncResult>> = emptyList()

        try {
            return mutex.withLock {
                try {
                    // Returning null, not an empty map, lets callers tell a changed session from
                    // an input with no statuses for this module.
                    if (expectedSession !== userState) {
                        null
                    } else {
                        enqueueTasks(apiStatusList, isEnqueueWhenSyncingIt, expectedSession)
                    }
                } finally {
                    notifications = deferredNotifications.toList()
                    deferredNotifications.clear()
                }
            }
        } finally {
            for ((deferred, result) in notifications) {
                deferred.complete(result)
            }
        }
    }

    /** Outcome of trying to reserve a sync round. */
    sealed interface EnterSyncResult {
        /** A round is running; [completion] is completed when it finishes. */
        data class Busy(val completion: CompletableDeferred<SyncResult>) : EnterSyncResult

        /** There is nothing to sync. */
        data object Idle : EnterSyncResult

        /** A round has been reserved for the caller. */
        data object Started : EnterSyncResult
    }
}
