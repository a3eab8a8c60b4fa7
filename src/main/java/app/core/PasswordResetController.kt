/*
 * Drives a password-reset flow: it refreshes a challenge until it is usable, then polls an
 * exchange call until the exchange verifies, fails or runs out its time window, and publishes
 * every step through one StateFlow. Public calls and finished background work become actions on an
 * unlimited channel, which one coroutine drains in order, so most field updates happen one at a
 * time. eventSeq acts as a generation counter: each reset bumps it, and results that carry an
 * older value are dropped. Timers for the one-second tick, the 60-second timeout and the retry
 * delays only enqueue work. Preparation starts at construction, and onForeground begins
 * verification once the challenge is usable.
 */
package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoExchangeResult
import com.beltelix.app.wedevotebible.model.MoExchangeStatus
import com.beltelix.app.wedevotebible.model.MoPasswordResetFailure
import com.beltelix.app.wedevotebible.model.MoPasswordResetPhase
import com.beltelix.app.wedevotebible.model.MoPasswordResetState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * getChallenge is called with the challenge's mobile, exchange is polled, and isUsable decides
 * whether a challenge can be used as is. The default scope uses a SupervisorJob, so a failing
 * child does not cancel its siblings.
 */
class PasswordResetController(
    initial: MoChallengeContext,
    private val getChallenge: suspend (String) -> MoChallengeContext,
    private val exchange: suspend (MoChallengeContext) -> MoExchangeResult,
    private val isUsable: suspend (MoChallengeContext) -> Boolean,
    private val now: () -> Long = System::currentTimeMillis,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
) {
    private val mutableState = MutableStateFlow(
        MoPasswordResetState(
            context = initial
        )
    )
    val state: StateFlow<MoPasswordResetState> = mutableState.asStateFlow()
    /**
     * Because the channel has unlimited capacity, trySend only fails once the channel is
     * cancelled. After close(), later actions are dropped because the result of trySend is
     * ignored.
     */
    private val actions = Channel<suspend () -> Unit>(Channel.UNLIMITED)
    private var errorHandler: ((Throwable) -> Unit)? = null

    /**
     * Generation counter. Background work captures its value and acts only if it is unchanged.
     */
    private var eventSeq = 0L
    /**
     * Bumped on every cancel and every new schedule, so a queued retry runs only if nothing newer
     * happened after it was scheduled.
     */
    private var cancelSeq = 0L
    private var queryJob: Job? = null
    private var scheduledJob: Job? = null
    private var timeoutJob: Job? = null
    private var prepareJob: Job? = null
    private var verifyStartMillis = 0L
    private var verifyDeadline = 0L
    /**
     * The first three scheduled retries wait 3 seconds and later ones wait 10 seconds.
     */
    private var retryCount = 0
    /**
     * Set when a foreground event arrives while a query is in flight, so a Pending or
     * TransportFailure result triggers an immediate new query instead of a delay.
     */
    private var resumePending = false
    private var inForeground = true
    /**
     * Increases with every SMS request, so each request gets a new id.
     */
    private var smsSeq = 0L
    private var smsRequestId = 0L

    init {
        // Actions are run one after another in the order they were queued.
        launchGuarded {
            // The loop ends when close() cancels the channel.
            for (action in actions) {
                // An action that throws is contained here, so the loop goes on with the next
                // action.
                runActionContained(action)
            }
        }
        launch { prepare() }
        // Once a second, re-evaluate timeouts and the resend state.
        launchGuarded {
            while (true) {
                delay(1_000)
                // The tick is queued rather than run here, so it takes its turn with other
                // actions.
                launch { tickCheck() }
            }
        }
    }

    private fun setState(value: MoPasswordResetState) { mutableState.value = value }
    /**
     * Does not start a coroutine; it only queues the action for the serial loop.
     */
    private fun launch(action: suspend () -> Unit) {
        actions.trySend(action)
    }

    /**
     * Runs concurrently on the scope, outside the serial queue. These bodies await suspending work
     * and then queue their results through launch.
     */
    private fun launchGuarded(action: suspend () -> Unit): Job {
        return scope.launch { runActionContained(action) }
    }

    private suspend fun runActionContained(action: suspend () -> Unit) {
        try {
            action()
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancelling a job is not turned into a failed state.
            throw cancellation
        } catch (throwable: Throwable) {
            // An installed error handler sees the throwable first; the state then moves to Failed.
            errorHandler?.invoke(throwable)
            fail(MoPasswordResetFailure.Transport, RECOVERABLE_EVENT_ERROR)
        }
    }

    /**
     * Clears the id only when it matches, so an old acknowledgement is ignored. For example,
     * acknowledging 1 while request 2 is published changes nothing.
     */
    fun acknowledgeSmsRequest(requestId: Long) = launch {
        if (state.value.smsRequestId == requestId) {
            setState(state.value.copy(smsRequestId = 0))
        }
    }

    private fun cancelScheduledQuery() {
        // Bumping the counter also voids a retry whose delay has already passed and whose query is
        // already queued.
        cancelSeq++
        scheduledJob?.cancel()
        scheduledJob = null
    }

    /**
     * resetVerification runs first and bumps eventSeq, so results still queued are ignored.
     * Cancelling the channel then ends the action loop, and cancelling the scope stops the timers.
     */
    fun close() {
        launch {
            resetVerification()
            prepareJob?.cancel()
            setState(
                state.value.copy(
                    phase = MoPasswordResetPhase.Closed,
                    credential = null,
                    smsRequestId = 0
                )
            )
            actions.cancel()
            scope.cancel()
        }
    }

    /**
     * Cancels all verification work before publishing Failed, so no pending timer or query can
     * override the failure.
     */
    private fun fail(reason: MoPasswordResetFailure, code: Int = 0) {
        resetVerification()
        setState(
            state.value.copy(
                phase = MoPasswordResetPhase.Failed,
                isRefreshing = false,
                canResend = false,
                errorCode = code,
                failure = reason,
                smsRequestId = 0
            )
        )
    }

    /**
     * Invalidates every outstanding timeout, query and retry by bumping the generation and
     * cancelling their jobs.
     */
    private fun resetVerification() {
        eventSeq++
        cancelScheduledQuery()
        timeoutJob?.cancel(); timeoutJob = null
        queryJob?.cancel(); queryJob = null
        resumePending = false
        smsRequestId = 0
    }

    /**
     * In Preparing, this starts the verification window once the challenge is usable, or refreshes
     * it if not. In Verifying, it restarts polling at once with the backoff reset.
     */
    private suspend fun handleVerificationEvent() {
        when (state.value.phase) {
            MoPasswordResetPhase.Preparing -> {
                // A refresh is already running, and its result will update the state.
                if (state.value.isRefreshing) return
                if (!isUsable(state.value.context)) {
                    prepare()
                    return
                }
            }
            MoPasswordResetPhase.Verifying -> {
                if (now() >= verifyDeadline) {
                    fail(MoPasswordResetFailure.Timeout)
                    return
                }
                cancelScheduledQuery()
                retryCount = 0
                // A query is in flight, so it is marked to be repeated as soon as its result
                // arrives.
                if (queryJob != null) {
                    resumePending = true
                    return
                }
                query()
                return
            }
            else -> return
        }
        // The challenge is usable: start a 60 second verification window.
        eventSeq++
        verifyStartMillis = now()
        // For example, starting at 100_000 gives a deadline of 160_000.
        verifyDeadline = verifyStartMillis + 60_000L
        retryCount = 0
        resumePending = false
        setState(state.value.copy(phase = MoPasswordResetPhase.Verifying, canResend = false))
        val seq = eventSeq
        // Fires even when no tick lands exactly at the deadline, and is ignored if a newer
        // generation has started.
        timeoutJob = launchGuarded {
            delay(60_000L)
            launch {
                if (eventSeq == seq && state.value.phase == MoPasswordResetPhase.Verifying) {
                    fail(MoPasswordResetFailure.Timeout)
                }
            }
        }
        query()
    }

    private suspend fun prepare() {
        // Skips the work outside Preparing and while a refresh is already running, so refreshes
        // never overlap.
        if (state.value.phase != MoPasswordResetPhase.Preparing || prepareJob != null) return
        val current = state.value.context
        if (isUsable(current)) {
            setState(
                state.value.copy(
                    remainingSeconds = ((current.expiresAt - now() + 999) / 1_000).coerceAtLeast(0L)
                )
            ); return
        }
        // isRefreshing blocks sendSms and handleVerificationEvent until the refresh result
        // arrives.
        smsRequestId = 0; setState(state.value.copy(isRefreshing = true, remainingSeconds = 0))
        val seq = eventSeq
        prepareJob = launchGuarded {
            try {
                val refreshed = getChallenge(current.mobile)
                launch { onPrepareSuccess(seq, refreshed) }
            } catch (t: CancellationException) {
                throw t
            } catch (t: Exception) {
                // Only Exceptions are mapped here. Other throwables reach runActionContained and
                // end as Transport with code 997.
                launch { onPrepareFailure(seq, t) }
            }
        }
    }

    private fun onPrepareSuccess(seq: Long, value: MoChallengeContext) {
        // Rebuilding the state from scratch keeps phase Preparing and drops flags such as
        // isRefreshing; unlike prepare(), remainingSeconds rounds down here.
        if (seq != eventSeq || state.value.phase != MoPasswordResetPhase.Preparing) return
        prepareJob = null
        // With 1_500 ms left this gives 1 second, where prepare() gives 2.
        setState(
            MoPasswordResetState(
                context = value,
                remainingSeconds = ((value.expiresAt - now()) / 1_000).coerceAtLeast(0L)
            )
        )
    }

    private fun onPrepareFailure(seq: Long, throwable: Exception) {
        if (seq != eventSeq) return
        prepareJob = null
        // An ApiException gives Server or Transport depending on isServerResponse and keeps its
        // own code. Any other exception gives Transport with 997.
        val apiError = throwable as? ApiException
        fail(
            if (apiError != null && apiError.isServerResponse) MoPasswordResetFailure.Server else MoPasswordResetFailure.Transport,
            apiError?.code ?: RECOVERABLE_EVENT_ERROR
        )
    }

    /**
     * Only acts in Failed. It keeps the context but resets every other field, so prepare() may
     * find the challenge usable and only update remainingSeconds.
     */
    fun retry() {
        launch {
            if (state.value.phase != MoPasswordResetPhase.Failed) return@launch
            resetVerification()
            setState(MoPasswordResetState(context = state.value.context))
            prepare()
        }
    }

    fun onForeground() {
        launch {
            inForeground = true
            handleVerificationEvent()
        }
    }

    /**
     * Stops scheduled retries but lets an in-flight query finish. Its result then schedules
     * nothing, because scheduleQuery returns while in the background.
     */
    fun onBackground() {
        launch {
            inForeground = false
            cancelScheduledQuery()
        }
    }

    private fun query() {
        // Only one exchange runs at a time, and only in the foreground.
        if (!inForeground || queryJob != null) return
        if (state.value.phase != MoPasswordResetPhase.Verifying) return
        if (now() >= verifyDeadline) {
            fail(MoPasswordResetFailure.Timeout)
            return
        }
        val seq = eventSeq
        val context = state.value.context
        // Exchange exceptions become TransportFailure, so they lead to a retry instead of a failed
        // state.
        queryJob = launchGuarded {
            val result = try {
                exchange(context)
            } catch (t: CancellationException) {
                throw t
            } catch (t: Exception) {
                MoExchangeResult(MoExchangeStatus.TransportFailure)
            }
            launch { onQueryResult(seq, result) }
        }
    }

    private fun onQueryResult(seq: Long, result: MoExchangeResult) {
        // Drops results from an older generation or from a phase that has moved on.
        if (eventSeq != seq || state.value.phase != MoPasswordResetPhase.Verifying) return
        queryJob = null
        if (now() >= verifyDeadline) {
            fail(MoPasswordResetFailure.Timeout)
            return
        }
        when (result.status) {
            // resetVerification cancels the timeout and retries before the credential is
            // published.
            MoExchangeStatus.Verified -> {
                resetVerification()
                setState(
                    state.value.copy(
                        phase = MoPasswordResetPhase.Verified,
                        credential = result.credential,
                        canResend = false,
                        smsRequestId = 0
                    )
                )
            }
            MoExchangeStatus.ServerFailure -> {
                fail(MoPasswordResetFailure.Server, result.errorCode)
            }
            MoExchangeStatus.RateLimited -> {
                // Rate limiting always waits for the scheduled delay, even when a resume was
                // requested.
                resumePending = false
                scheduleQuery()
            }
            MoExchangeStatus.Pending, MoExchangeStatus.TransportFailure -> {
                if (resumePending && inForeground) {
                    resumePending = false
                    query()
                } else {
                    scheduleQuery()
                }
            }
        }
    }

    /**
     * retryCount is reset only by handleVerificationEvent, so the delays run 3 s, 3 s, 3 s, then
     * 10 s for each retry after that within one foreground session.
     */
    private fun scheduleQuery() {
        if (!inForeground) return
        val delayMillis = if (retryCount < 3) 3_000L else 10_000L
        retryCount++
        val seq = eventSeq
        val scheduledCancelSeq = ++cancelSeq
        scheduledJob = launchGuarded {
            delay(delayMillis)
            launch {
                if (eventSeq == seq && cancelSeq == scheduledCancelSeq) {
                    scheduledJob = null
                    query()
                }
            }
        }
    }

    /**
     * Only acts in Preparing or Verifying while no refresh is running. In Verifying it also needs
     * at least 4 seconds since the window opened, the same threshold that sets canResend.
     */
    fun sendSms() {
        launch {
            val current = state.value
            if (current.phase !in listOf(
                    MoPasswordResetPhase.Preparing,
                    MoPasswordResetPhase.Verifying
                ) || current.isRefreshing
            ) return@launch
            val expired: Boolean
            if (current.phase == MoPasswordResetPhase.Verifying) {
                if (now() >= verifyDeadline) {
                    fail(MoPasswordResetFailure.Timeout)
                    return@launch
                }
                if (now() - verifyStartMillis < 4_000L) return@launch
                expired = current.context.expiresAt <= now()
            } else {
                expired = !isUsable(current.context)
            }
            if (!expired) {
                // A still-valid challenge publishes a new request id, for example 3 after requests
                // 1 and 2, for the UI to acknowledge.
                smsRequestId = ++smsSeq
                setState(state.value.copy(smsRequestId = smsRequestId))
                return@launch
            }
            // An expired challenge restarts preparation from a fresh state with the old context.
            resetVerification()
            setState(MoPasswordResetState(context = current.context))
            prepare()
        }
    }

    private suspend fun tickCheck() {
        when (state.value.phase) {
            MoPasswordResetPhase.Verifying -> {
                if (now() >= verifyDeadline) {
                    fail(MoPasswordResetFailure.Timeout)
                    return
                }
                // canResend becomes true 4 seconds into the window, for example at 104_000 when
                // the window opened at 100_000.
                setState(state.value.copy(canResend = now() - verifyStartMillis >= 4_000L))
            }
            // Retries preparation every second while in the foreground, and the guard in prepare()
            // prevents overlapping refreshes.
            MoPasswordResetPhase.Preparing -> if (inForeground) prepare()
            else -> Unit
        }
    }
}

/**
 * Error code used for failures that carry no code of their own: errors thrown by actions, and
 * refresh failures that are not ApiExceptions.
 */
private const val RECOVERABLE_EVENT_ERROR = 997
