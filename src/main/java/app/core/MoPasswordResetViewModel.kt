/*
 * Drives one SMS password-reset session for a screen. start fetches a challenge, starts a
 * controller and mirrors its state into state until it reports Verified with a credential. The
 * credential is then held and, unless the screen is paused, published after 1100 ms; at that point
 * the controller is closed and its collection cancelled. pause and resume pass background and
 * foreground to the controller and gate publication, while cancelAll and onCleared tear everything
 * down. Failures reach the UI as message strings through events.
 */
package app.core

import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoPasswordResetCredentialEntity
import com.beltelix.app.wedevotebible.model.MoPasswordResetPhase
import com.beltelix.app.wedevotebible.model.MoPasswordResetState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Runs the SMS password-reset session: fetches a challenge for the entered number,
 * follows the resulting [PasswordResetController]'s state and publishes the verified
 * credential after a short delay while the overlay is visible.
 */
class MoPasswordResetViewModel(
    private val hasNetwork: () -> Boolean = {
        val app = APP.instance()
        NetworkState.isAvailable(app)
    },
    private val getChallenge: suspend (String) -> MoChallengeContext = {
        ServiceLocator.instance.passwordResetService().fetchChallenge(it)
    },
    private val errorMessageFor: (Int) -> String = {
        SessionController.sessionErrorMessageFor(it)
    },
) : ViewModelBase() {
    // Null until the controller's first emission, and reset to null on success or teardown.
    private val stateValue = MutableStateFlow<MoPasswordResetState?>(null)
    val state: StateFlow<MoPasswordResetState?> = stateValue.asStateFlow()
    val loading = MutableStateFlow(false)
    // The running controller. While it is non-null, start does nothing, and the collector drops
    // emissions once this no longer refers to the controller it is collecting.
    private var flow: PasswordResetController? = null
    private var startJob: Job? = null
    // Pending publication; the non-null check in scheduleSuccessIfVisible keeps a second delay
    // from starting.
    private var scheduleJob: Job? = null
    // Kept across pause so that resume can schedule publication again, which restarts the full
    // delay.
    private var verifiedCredential: MoPasswordResetCredentialEntity? = null

    // Zero means no id yet. It is reset to zero for each new controller, so the first non-zero id
    // after start is forwarded.
    private var userId: Long = 0L

    var phone: String = ""
        private set
    var countryCode: String = ""
        private set

    /**
     * The verified credential, published once the success delay has elapsed while the
     * overlay is visible. Cleared by [clearCredential].
     */
    val credential = MutableStateFlow<MoPasswordResetCredentialEntity?>(null)

    // True between pause and resume, and blocks publication.
    var resetting = false
        private set

    // Buffered so that start can report a missing network with trySend without suspending, even
    // while no collector is active.
    private val eventChannel = Channel<String>(Channel.BUFFERED)
    val events: Flow<String> = eventChannel.receiveAsFlow()

    /**
     * Passes a new, non-zero account id to the running controller.
     * Returns whether the id changed.
     */
    fun updateUserId(id: Long): Boolean {
        if (id != 0L && userId != id) {
            userId = id
            flow?.acknowledgeSmsRequest(id)
            return true
        }
        return false
    }

    /**
     * Clears the published credential and any pending success publication.
     */
    fun clearCredential() {
        credential.value = null
        verifiedCredential = null
        scheduleJob?.cancel()
        scheduleJob = null
    }

    fun setVerifiedCredential(value: MoPasswordResetCredentialEntity) {
        verifiedCredential = value
        scheduleSuccessIfVisible()
    }

    /** Cancels the running jobs and controller and resets all local state. */
    fun cancelAll() {
        startJob?.cancel()
        startJob = null
        scheduleJob?.cancel()
        scheduleJob = null
        verifiedCredential = null
        flow?.close()
        flow = null
        stateValue.value = null
        loading.value = false
        resetting = false
    }

    fun pause() {
        resetting = true
        scheduleJob?.cancel()
        scheduleJob = null
        flow?.onBackground()
    }

    fun resume() {
        resetting = false
        flow?.onForeground()
        scheduleSuccessIfVisible()
    }

    fun retry() {
        flow?.retry()
    }

    fun scheduleSuccessIfVisible() {
        val verified = verifiedCredential ?: return
        // Returns if paused or if a publication is already pending, so one scheduling publishes
        // the credential once.
        if (resetting || scheduleJob != null) return
        scheduleJob = viewModelScope.launch {
            delay(1100)
            credential.value = verified
            // After publication the session ends: state is cleared and the controller closed, so
            // flow becomes null and start can run again.
            stateValue.value = null
            flow?.close()
            flow = null
            // Cancelling startJob stops the state collection. This runs in scheduleJob, a separate
            // coroutine, so it does not cancel itself.
            startJob?.cancel()
            startJob = null
        }
    }

    fun cancel() {
        flow?.sendSms()
    }

    /** Fetches a challenge for the number and follows the resulting controller's state. */
    fun start(phone: String, countryCode: String) {
        if (loading.value || flow != null) return
        if (!hasNetwork()) {
            // 999 is the code passed when there is no network; other failures use the exception's
            // code or 0.
            eventChannel.trySend(errorMessageFor(999))
            return
        }
        this.phone = phone
        this.countryCode = countryCode
        loading.value = true
        startJob = viewModelScope.launch {
            try {
                val challengeContext = getChallenge(countryCode + phone)
                val started = ServiceLocator.instance.passwordResetService().startPasswordReset(challengeContext)
                flow = started
                // A new controller, so any earlier id is forgotten.
                userId = 0L
                // Cleared here as well as in finally, because collect suspends until the job is
                // cancelled.
                loading.value = false
                started.state.collect { current ->
                    if (flow !== started) return@collect
                    stateValue.value = current
                    if (current.phase == MoPasswordResetPhase.Verified && current.credential != null) {
                        setVerifiedCredential(current.credential)
                    }
                }
            } catch (error: CancellationException) {
                // Rethrown so that cancellation by cancelAll or by publication is not reported as
                // an error.
                throw error
            } catch (error: Exception) {
                // When getChallenge or startPasswordReset fails, flow stays null, so start may be
                // called again.
                eventChannel.send(errorMessageFor((error as? DisplayableException)?.code ?: 0))
            } finally {
                loading.value = false
            }
        }
    }

    override fun onCleared() {
        // Closes the controller and cancels both jobs before the scope is torn down.
        cancelAll()
        super.onCleared()
    }
}
