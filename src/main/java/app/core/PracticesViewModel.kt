/*
 * Loads the today-practices screen data (reading plans, group activities, prayers, prayer frames
 * and invites) from PracticesDataSource and publishes it through LiveData. syncData starts a
 * numbered coroutine that runs runSync, which builds a Snapshot on the IO dispatcher with load and
 * writes it with applySnapshot. It first applies a quick pass without the server sync steps, then
 * a full pass when logged out or forced. Each read goes through readOr, which falls back to the
 * last published value on failure and aborts once the generation or signed-in user changes.
 * Non-forced requests made during a running sync are queued and replayed when that sync finishes.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanType
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PracticesViewModel(
    private val source: PracticesDataSource = SdkPracticesDataSource,
    private val ioDispatcher: kotlinx.coroutines.CoroutineDispatcher = AppDispatchers.io
) : ViewModelBase() {
    val isLoggedIn = MutableLiveData(false)
    val hasError = MutableLiveData(false)
    /**
     * Null means nothing has been applied yet, or a user change has just cleared the list; an
     * empty list means a snapshot was applied and held no items.
     */
    val practiceItems = MutableLiveData<List<TodayPracticeItem>?>(null)
    val prayInvites = MutableLiveData<List<PrayInviteEntity>>(emptyList())
    val planInvites = MutableLiveData<List<GroupActivity>>(emptyList())
    val prayFrames = MutableLiveData<List<PrayFrameEntity>>(emptyList())
    val showLoading = MutableLiveData(false)
    /**
     * Tracks prayer-frame failures separately from hasError, so frames can be reported as failed
     * while the rest of the page loaded.
     */
    val framesFailed = MutableLiveData(false)
    /**
     * Set only by requestReload and cleared in runSync's finally block once the latest generation
     * ends.
     */
    val needsRefresh = MutableLiveData(false)
    /**
     * Keyed by PracticeKeys.keyFor of a display item; prayer states are merged in after plan
     * states, so a prayer key overwrites a plan entry with the same key.
     */
    val endActions = MutableLiveData<Map<String, PracticeGroup>>(emptyMap())
    private var syncJob: Job? = null
    /**
     * Increases by one for each syncData call that launches a job; a running job whose number no
     * longer matches knows it has been superseded.
     */
    private var syncGeneration = 0
    /**
     * Set when a non-forced sync arrives while a job is active; the finishing job replays it as
     * one non-forced sync, so repeated requests collapse into one.
     */
    private var pendingResync = false
    /**
     * Null forces the user-changed branch in syncData; otherwise it holds the signed-in id, or an
     * empty string when logged out.
     */
    private var currentUserId: String? = null

    /**
     * Last applied plans and activities; load uses them as fallbacks when a read fails, and the
     * find methods below search them.
     */
    private var startedPlans: List<StartedPlanEntity> = emptyList()
    private var userActivities: List<UserActivityEntity> = emptyList()

    fun findStartedPlan(id: String): StartedPlanEntity? = startedPlans.firstOrNull { it.instanceId == id }
    fun findUserActivity(id: String): UserActivityEntity? = userActivities.firstOrNull { it.activityId == id }

    fun requestReload() {
        needsRefresh.value = true
        syncData()
    }

    fun resetSession() {
        // Clearing the id guarantees that syncData sees a user change and wipes every published
        // list before reloading.
        currentUserId = null
        syncData()
    }

    fun refresh() = syncData()

    fun ignorePlanInvite(activity: GroupActivity) = afterInviteChange {
        source.updateGroupActivity(activity)
    }

    fun syncGroupActivities(groupId: String) = afterInviteChange {
        source.refreshGroup(groupId)
    }

    /**
     * Runs the change on the IO dispatcher, reports any error except cancellation, and still
     * resyncs afterwards so the page reflects whatever state the change left.
     */
    fun afterInviteChange(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                withContext(ioDispatcher) { block() }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                CrashReporter.handleThrowable(cause)
            }
            // Non-forced, so a sync already in progress is not cancelled; the request is queued
            // through pendingResync instead.
            syncData(force = false)
        }
    }

    fun syncData(force: Boolean = true) {
        // A non-forced request never cancels a running job; a forced one cancels the old job and
        // starts over.
        if (!force && syncJob?.isActive == true) {
            pendingResync = true
            return
        }
        syncJob?.cancel()
        val loggedIn = source.isLoggedIn
        // Logged-out sessions use an empty id, so logging in or out always counts as a user change
        // below.
        val userId = if (loggedIn) source.currentUserId() else ""
        // Cached data from another user is dropped right away, so it is never shown while the new
        // load runs.
        if (currentUserId != userId) {
            startedPlans = emptyList()
            userActivities = emptyList()
            practiceItems.value = null
            endActions.value = emptyMap()
            hasError.value = false
            prayInvites.value = emptyList()
            planInvites.value = emptyList()
            prayFrames.value = emptyList()
            framesFailed.value = false
        }
        currentUserId = userId
        isLoggedIn.value = loggedIn
        // A non-forced sync while logged in refreshes silently without the loading indicator.
        if (!loggedIn || force) {
            showLoading.value = true
        }
        // The generation is taken before launch, so the new job owns the latest number and any
        // older job fails its checks.
        val generation = ++syncGeneration
        syncJob = viewModelScope.launch { runSync(loggedIn, force, userId, generation) }
    }

    private suspend fun runSync(loggedIn: Boolean, force: Boolean, userId: String, generation: Int) {
        try {
            val locale = source.currentLocale()
            val prefetchedSnapshot = load(loggedIn, generation, userId, locale, includeInvites = false)
            // A false result means the login state or user changed during the load; nothing was
            // written, and the full pass is skipped.
            if (!applySnapshot(loggedIn, userId, prefetchedSnapshot, changeLoading = false)) return
            // 先应用不含同步步骤的快照；未登录或强制刷新时再完整加载一次。
            if (!loggedIn || force) {
                // For logged-out users this pass differs from the first only in prayer frames,
                // which are fetched with loadPrayFrames instead of reusing the current list.
                val snapshot = load(loggedIn, generation, userId, locale, includeInvites = true)
                applySnapshot(loggedIn, userId, snapshot, changeLoading = true)
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            CrashReporter.handleThrowable(cause)
            // An error escaping load, such as from findReadingState or listPrayInvites, which
            // readOr does not wrap, marks the whole page and the frames as failed.
            hasError.value = true
            framesFailed.value = true
        } finally {
            // Only the newest job may clear the loading state; a cancelled older job leaves the
            // state of its replacement alone.
            if (generation == syncGeneration) {
                syncJob = null
                showLoading.value = false
                needsRefresh.value = false
                // The replay happens only while the coroutine is still active, so a cancelled job
                // does not start another sync.
                if (pendingResync && coroutineContext.isActive) {
                    pendingResync = false
                    syncData(force = false)
                }
            }
        }
    }

    /** 后台任务只允许在自身代际仍为当前来源时写入结果。 */
    private suspend fun ensureSessionCurrent(generation: Int, loggedIn: Boolean, userId: String) {
        coroutineContext.ensureActive()
        // The session is stale when a newer sync has started, or when the login state or the
        // signed-in user differs from the values the job started with.
        if (generation != syncGeneration ||
            source.isLoggedIn != loggedIn ||
            (loggedIn && source.currentUserId() != userId)
        ) {
            throw CancellationException("操练页会话已变化")
        }
    }

    /** 单个内容失败不应阻断整页，但必须把异常接入统一错误收集。 */
    private suspend fun <T> readOr(
        failed: BooleanHolder,
        generation: Int,
        loggedIn: Boolean,
        userId: String,
        default: T,
        onFailure: () -> Unit = { failed.value = true },
        block: suspend () -> T
    ): T = try {
        ensureSessionCurrent(generation, loggedIn, userId)
        // Checking again after the block stops a result from a superseded session from reaching
        // the snapshot.
        block().also { ensureSessionCurrent(generation, loggedIn, userId) }
    } catch (cause: Exception) {
        // Re-checking in the handler rethrows a stale-session cancellation that was caught as an
        // Exception, so it is not counted as a content failure.
        ensureSessionCurrent(generation, loggedIn, userId)
        CrashReporter.handleThrowable(cause)
        onFailure()
        default
    }

    private suspend fun load(
        loggedIn: Boolean,
        generation: Int,
        userId: String,
        locale: String,
        includeInvites: Boolean
    ): Snapshot = withContext(ioDispatcher) {
        // Mutable holders are passed by reference into readOr, so its default onFailure can flag
        // them from inside the lambda.
        val failed = BooleanHolder()
        val framesFailed = BooleanHolder()

        if (loggedIn && includeInvites) {
            readOr(failed, generation, loggedIn, userId, Unit) {
                // A non-null return from a sync call counts as a failure; the OR keeps a failure
                // already recorded by an earlier step.
                failed.value = source.syncMyActivitiesData() != null || failed.value
            }
            readOr(failed, generation, loggedIn, userId, Unit) {
                failed.value = source.syncTodayPrayData() != null || failed.value
            }
            readOr(failed, generation, loggedIn, userId, Unit, onFailure = { framesFailed.value = true }) {
                // Only this sync step affects framesFailed, not the page-wide failed flag.
                framesFailed.value = source.syncPrayContentIfNeeded(locale) != null
            }
        }

        // On failure the plans already applied are kept, so a transient error does not empty the
        // list.
        val plans = readOr(failed, generation, loggedIn, userId, startedPlans) {
            source.listStartedPlans()
        }
        val activities = if (loggedIn) {
            readOr(failed, generation, loggedIn, userId, userActivities) {
                source.getUserActivities(plans)
            }
        } else listOf()

        val endActions = mutableMapOf<String, PracticeGroup>()
        val rows = if (loggedIn) {
            activities.map { activity ->
                val participantType =
                    if (activity.planTypeEnum == PlanType.Personal) PlanParticipantType.Personal else PlanParticipantType.Group
                // findReadingState is not wrapped, so an exception here aborts the whole load,
                // while a failing findStartedPlan just gives a null plan.
                val state = source.findReadingState(participantType, activity.activityId)
                val plan = runCatching { source.findStartedPlan(participantType, activity.activityId) }
                    .getOrNull()
                val item = TodayBuilder.buildActivityItem(
                    activity, state, System.currentTimeMillis() / 1000, plan, source::getFullImageUrl
                )
                ViewModelGrouper.createPlanState(plan, userId)?.let {
                    endActions[PracticeKeys.keyFor(item)] = it
                }
                item
            }
        } else plans.map { plan ->
            val item = TodayBuilder.buildReadingItem(
                plan,
                source.findReadingState(PlanParticipantType.Personal, plan.instanceId),
                System.currentTimeMillis() / 1000,
                source::getFullImageUrl
            )
            ViewModelGrouper.createPlanState(plan, userId)?.let { endActions[PracticeKeys.keyFor(item)] = it }
            item
        }

        val prayers = if (loggedIn) {
            // The fallback reuses prayer rows already on screen; the Ended filter below applies to
            // both fresh and fallback rows.
            readOr(failed, generation, loggedIn, userId, practiceItems.value.orEmpty().filter { it.kind == TodayPracticeKind.Prayer }) {
                source.getUniquePractices().map {
                    TodayBuilder.buildPrayerItem(it, System.currentTimeMillis() / 1000)
                }
            }.filter { it.state != TodayRowState.Ended }
        } else listOf()

        val visibleFrames = readOr(
            failed, generation, loggedIn, userId, prayFrames.value.orEmpty(),
            onFailure = { framesFailed.value = true }
        ) {
            // Logged-in users list their frames; logged-out users keep the current frames on the
            // quick pass and fetch them only on the full pass.
            when {
                loggedIn -> source.listPrayFrames(locale)
                !includeInvites -> prayFrames.value.orEmpty()
                else -> source.loadPrayFrames(locale)
            }
        }
        val items = rows + prayers
        // Marking and translating each fall back to the previous stage's list, so a failure still
        // shows the unmarked or untranslated items.
        val markedItems = if (loggedIn) readOr(failed, generation, loggedIn, userId, items) {
            source.markTodayItems(items)
        } else items
        val displayItems = if (loggedIn) readOr(failed, generation, loggedIn, userId, markedItems) {
            source.translateItems(markedItems, locale)
        } else markedItems
        endActions.putAll(ViewModelGrouper.buildPracticeStates(prayers))
        val prayInviteSnapshot = if (loggedIn) source.listPrayInvites() else listOf()
        // 计划邀请读取失败时沿用当前列表，不计入整页失败。
        val planInviteSnapshot = if (loggedIn) {
            readOr(failed, generation, loggedIn, userId, planInvites.value.orEmpty(), onFailure = {}) {
                source.listGroupActivities()
            }
        } else listOf()
        Snapshot(
            loggedIn, plans, activities, displayItems, endActions, prayInviteSnapshot,
            planInviteSnapshot, visibleFrames, failed.value, framesFailed.value
        )
    }

    /**
     * A mutable Boolean flag shared between load and the failure callbacks it hands to readOr.
     */
    private class BooleanHolder(var value: Boolean = false)

    /**
     * The immutable result of one load, built on the IO dispatcher and written to LiveData in a
     * single applySnapshot call.
     */
    data class Snapshot(
        val loggedIn: Boolean,
        val plans: List<StartedPlanEntity>,
        val activities: List<UserActivityEntity>,
        val items: List<TodayPracticeItem>,
        val endActions: Map<String, PracticeGroup>,
        val prayInvites: List<PrayInviteEntity>,
        val planInvites: List<GroupActivity>,
        val frames: List<PrayFrameEntity>,
        val failed: Boolean,
        val framesFailed: Boolean
    )

    private suspend fun applySnapshot(
        loggedIn: Boolean, userId: String, snapshot: Snapshot, changeLoading: Boolean
    ): Boolean {
        coroutineContext.ensureActive()
        /**
         * Re-reads the session so that a result for a user who has since logged out or switched
         * accounts is never published.
         */
        if (source.isLoggedIn != loggedIn || (loggedIn && source.currentUserId() != userId)) return false
        startedPlans = snapshot.plans
        userActivities = snapshot.activities
        isLoggedIn.value = snapshot.loggedIn
        endActions.value = snapshot.endActions
        val composition = TodayBuilder.compose(snapshot.items)
        /**
         * Reading rows always come before prayer rows in the order TodayBuilder.compose produces.
         */
        practiceItems.value = composition.reading.all + composition.prayer.all
        prayInvites.value = snapshot.prayInvites
        planInvites.value = snapshot.planInvites
        prayFrames.value = snapshot.frames
        hasError.value = snapshot.failed
        /**
         * The quick pass can only raise framesFailed, never clear it; only a full pass replaces
         * the flag, so a frame failure stays shown until a full reload succeeds.
         */
        if (changeLoading) {
            showLoading.value = false
            framesFailed.value = snapshot.framesFailed
        } else if (snapshot.framesFailed) {
            framesFailed.value = true
        }
        return true
    }
}
