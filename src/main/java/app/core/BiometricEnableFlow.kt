/*
 * Runs a one-shot flow that turns on biometric login. It creates a tracked operation, asks the
 * service to enable biometrics, then acts on each result status: it finishes, launches account
 * verification, or shows a password, bind-email or not-enrolled sheet. Each service request goes
 * through call, which runs it on the IO dispatcher inside the activity's lifecycle scope and
 * passes the result back into handleResult, so the flow keeps going until it reaches an ending
 * status. The companion keeps at most one live flow, and finish reports the outcome to onFinished
 * at most once.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import com.beltelix.app.wedevotebible.user.account.AccountCheckActivity
import com.beltelix.app.wedevotebible.user.account.ChangeBindEmailActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built only through start, which also registers the flow as the companion's current instance.
 */
class BiometricEnableFlow private constructor(
    private val activity: RootActivity,
    private val onFinished: (Boolean) -> Unit
) {
    /**
     * Compose state read by passwordDialogContent, so each copy assigned here recomposes the
     * password sheet.
     */
    private var passwordState by mutableStateOf(BiometricPasswordState())
    /**
     * Holds only the password sheet; the bind-email and not-enrolled sheets are never stored here,
     * so finish cannot dismiss them.
     */
    private var dialog: BottomSheetDialog? = null

    /**
     * Set for one verification round and unregistered as soon as its result arrives.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Stays null if tracking fails; submitTicket, submitPassword and cancelOperation then return
     * without doing anything.
     */
    private var operation: SessionAuthOperation? = null

    /**
     * Makes finish idempotent, because several dismissal paths can each try to end the flow.
     */
    private var finished = false

    private fun getOperationService(): SessionBl {
        return ServiceLocator.accountBl()
    }

    private fun begin() {
        // If tracking fails, the flow ends before any request is sent and no operation exists to
        // cancel.
        val op = try {
            getOperationService().trackOperation(SessionAuthOperationKind.EnableBiometricLogin)
        } catch (e: Throwable) {
            AppLogger.error("Failed to create enable-biometric operation", e, tag = "BiometricEnableFlow")
            finish(false)
            return
        }
        this.operation = op

        // The first response is routed through the same status handling as later ticket and
        // password responses.
        call({ getOperationService().enableBiometricLogin(op) }) { result ->
            handleBeginResult(result)
        }
    }

    // Runs the request off the main thread; a failure ends the flow with a generic error message.
    private fun call(block: suspend () -> SessionAuthResult, onResult: (SessionAuthResult) -> Unit) {
        // The coroutine is tied to the activity lifecycle, so results are not delivered after the
        // activity is destroyed.
        activity.lifecycleScope.launch {
            val result = runCatching { withContext(AppDispatchers.io) { block() } }
                .onFailure { AppLogger.error("Biometric enable flow call failed", it, tag = "BiometricEnableFlow") }
                .getOrNull()
            // The block always yields a non-null result, so null here can only mean the request
            // threw.
            if (result == null) {
                showMessage(getErrorMessage())
                finish(false)
            } else {
                onResult(result)
            }
        }
    }

    private fun handleBeginResult(result: SessionAuthResult) {
        handleResult(result)
    }

    private fun handleTicketResult(result: SessionAuthResult) {
        handleResult(result)
    }

    private fun handleResult(result: SessionAuthResult) {
        // Success ends the flow; the three "required" statuses open another step that feeds back
        // into handleResult; cancellation or skipping ends it quietly.
        when (result.status) {
            SessionAuthStatus.Succeeded -> {
                finish(true)
            }
            SessionAuthStatus.VerificationRequired -> {
                startVerification(result)
            }
            SessionAuthStatus.PasswordRequired -> {
                showPasswordDialog()
            }
            SessionAuthStatus.BindEmailRequired -> {
                showBindEmailDialog()
            }
            SessionAuthStatus.Cancelled, SessionAuthStatus.Skipped -> {
                finish(false)
            }
            else -> {
                // A NotEnrolled error keeps the flow open until the user dismisses the explanatory
                // dialog; any other error shows a toast and ends at once.
                if (result.errors.any { it.reason == AuthErrorReason.NotEnrolled }) {
                    showNotEnrolledDialog()
                } else {
                    showMessage(getErrorMessage(result))
                    finish(false)
                }
            }
        }
    }

    private fun startVerification(result: SessionAuthResult) {
        // Without a primary target there is nothing to verify against, so the flow fails.
        val target = result.verificationTarget ?: run {
            finish(false)
            return
        }

        // The primary target comes first, so it wins over alternatives of the same type. For
        // example, a Mobile target with alternatives [Email a, Mobile b] gives email a and the
        // target's phone.
        val targets = listOf(target) + result.verificationAlternatives
        val email = targets.firstOrNull { it.accountType == AccountType.Email }?.account.orEmpty()
        val phone = targets.firstOrNull { it.accountType == AccountType.Mobile }
            ?.let { "${it.countryCode}${it.account}" }
            .orEmpty()
        // The identity hash makes the registry key specific to this flow instance.
        val id = System.identityHashCode(this)
        // Registering directly on the registry works at any lifecycle state but has no owner, so
        // it must be unregistered by hand.
        activityLauncher = activity.activityResultRegistry.register(
            "biometricVerification_$id",
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onActivityResult(result) }

        val intent = Intent(activity, AccountCheckActivity::class.java).apply {
            putExtra("biometricBind", true)
            putExtra("biometricEmail", email)
            putExtra("biometricMobile", phone)
        }
        activityLauncher?.launch(intent)
    }

    private fun onActivityResult(result: ActivityResult) {
        // The launcher is unregistered before the result is inspected, whatever the result turns
        // out to be.
        activityLauncher?.unregister()
        activityLauncher = null

        val ticket = result.data?.getStringExtra("code").orEmpty()
        // Both an OK result code and a non-empty "code" extra are needed; anything else counts as
        // the user backing out.
        if (result.resultCode == Activity.RESULT_OK && ticket.isNotEmpty()) {
            submitTicket(ticket)
        } else {
            cancelOperation()
            finish(false)
        }
    }

    private fun submitTicket(ticket: String) {
        val op = this.operation ?: return
        call({ getOperationService().submitBiometricVerificationTicket(op, ticket) }) { result ->
            handleTicketResult(result)
        }
    }

    private fun submitPassword(password: String) {
        val op = this.operation ?: return
        // Clears the old error and marks the sheet busy while the request runs.
        passwordState = passwordState.copy(error = null, isVerifying = true)
        call({ getOperationService().submitBiometricPassword(op, password) }) { result ->
            handlePasswordResult(result)
        }
    }

    private fun handlePasswordResult(result: SessionAuthResult) {
        // PasswordRequired again means the password was rejected: the sheet stays open with the
        // mapped error, and it can become locked.
        if (result.status == SessionAuthStatus.PasswordRequired) {
            passwordState = toErrorState(result.errors).let { passwordState.copy(error = it.message, isVerifying = false, isLocked = it.isBlocked) }
            return
        }
        // The cancel listener is cleared first, so only handleResult decides how the flow
        // continues once the sheet closes.
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()
        dialog = null
        handleResult(result)
    }

    private fun showMessage(message: String) {
        ToastUtils.show(message, false)
    }

    /**
     * Only user-driven endings call this; success and failed requests do not.
     */
    private fun cancelOperation() {
        val op = this.operation ?: return
        try {
            getOperationService().cancelAuth(op, AuthCancelReason.User)
        } catch (e: Throwable) {
            // Cancelling is best effort.
        }
    }

    private fun finish(result: Boolean) {
        if (finished) return
        finished = true
        // Any dialog still stored is dismissed without its cancel listener, then the reference is dropped.
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()
        dialog = null
        // Only clears the slot if it still points here, so a superseded flow finishing late cannot
        // drop a newer one.
        if (instance === this) instance = null
        onFinished.invoke(result)
    }

    private fun showNotEnrolledDialog() {
        // The not-enrolled dialog ends the flow only through its dismiss listener, and it does not
        // cancel the operation.
        val tn = createDialog()
        tn.show()
        tn.setContent { notEnrolledDialogContent(tn) }
        tn.setOnDismissListener { onNotEnrolledDismissed() }
    }

    private fun showPasswordDialog() {
        // Each time the sheet opens, text, error, verifying and lock state start fresh.
        passwordState = BiometricPasswordState()
        val tn = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .setMargin(20)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .build()
        tn.show()
        tn.setContent { passwordDialogContent(tn) }

        tn.setOnCancelListener { onPasswordDialogDismissed() }
        // Stored so handlePasswordResult and finish can close it.
        this.dialog = tn
    }

    private fun showBindEmailDialog() {
        val d = createDialog()
        d.show()

        d.setContent {
            bindEmailDialogContent(d)
        }

        // Every dismissal, including "later", cancels the operation and ends the flow.
        d.setOnDismissListener { onBindEmailDismissed() }
    }

    private fun createDialog(): BottomSheetDialog = BottomSheetDialog.builder(activity)
        .setGravity(Gravity.CENTER)
        .setMargin(20)
        .build()

    /**
     * Opens the system security settings screen, not a biometric-specific page.
     */
    private fun openBiometricSettings() = activity.startActivity(Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS))
    /**
     * Typing clears any shown error but keeps the lock state.
     */
    private fun updatePasswordInput(password: String) { passwordState = passwordState.copy(text = password, error = null) }
    private fun submitCurrentPassword() { submitPassword(passwordState.text) }

    private fun onPasswordCancelled(tn: BottomSheetDialog) {
        // Removing the listener first keeps onPasswordDialogDismissed from cancelling and
        // finishing a second time.
        tn.setOnCancelListener(null)
        tn.dismiss()
        cancelOperation()
        finish(false)
    }

    private fun onPasswordSkipped(tn: BottomSheetDialog) {
        tn.setOnCancelListener(null)
        tn.dismiss()
        cancelOperation()
        // Skipping still reports false; the user is simply sent to settings to enroll.
        openBiometricSettings()
        finish(false)
    }

    private fun onPasswordDialogDismissed() {
        cancelOperation()
        finish(false)
    }

    private fun onBindEmailConfirmed(tn: BottomSheetDialog) {
        // The listener is removed so dismissing does not also run onBindEmailDismissed. The email
        // screen's result (request code 200) goes to the activity, not to this flow.
        tn.setOnDismissListener(null)
        tn.dismiss()
        cancelOperation()
        val intent = Intent(activity, ChangeBindEmailActivity::class.java)
        activity.startActivityForResult(intent, 200)
        finish(false)
    }

    private fun onBindEmailLater(tn: BottomSheetDialog) {
        // Relies on the dismiss listener from showBindEmailDialog to cancel and finish.
        tn.dismiss()
    }

    private fun onBindEmailDismissed() {
        cancelOperation()
        finish(false)
    }

    private fun onNotEnrolledDismissed() {
        finish(false)
    }

    private fun dismissNotEnrolledDialog(tn: BottomSheetDialog) {
        // Dismissal triggers onNotEnrolledDismissed, which ends the flow.
        tn.dismiss()
    }

    @Composable
    private fun passwordDialogContent(tn: BottomSheetDialog) {
        // Arguments are state, input change, submit, cancel and skip, in that order.
        BiometricPasswordSheetContent(
            passwordState,
            { updatePasswordInput(it) },
            { submitCurrentPassword() },
            { onPasswordCancelled(tn) },
            { onPasswordSkipped(tn) }
        )
    }

    @Composable
    private fun bindEmailDialogContent(tn: BottomSheetDialog) {
        // The fourth argument is an identifying key; the primary action goes to email binding and
        // the secondary action defers it.
        AuthCenterDialogContent(
            LocalizedStrings.hintTitle(),
            BiometricStrings.bindEmailMessage(),
            LocalizedStrings.goBindAction(),
            "biometricBindEmail",
            { onBindEmailConfirmed(tn) },
            secondaryTitle = LocalizedStrings.laterAction(),
            onSecondary = { onBindEmailLater(tn) }
        )
    }

    @Composable
    private fun notEnrolledDialogContent(tn: BottomSheetDialog) {
        // The yellow tint and background come from the current theme's attributes.
        val icon = painterResource(R.drawable.ic_biometric_warning)
        val iconTint = ThemeColors.color(R.attr.theme_yellow_02_color)
        val iconBackground = ThemeColors.color(R.attr.theme_yellow_07_color)
        AuthCenterDialogContent(
            BiometricStrings.notEnrolledTitle(),
            BiometricStrings.notEnrolledMessage(),
            LocalizedStrings.okAction(),
            "biometricNotEnrolled",
            { dismissNotEnrolledDialog(tn) },
            icon,
            iconTint,
            iconBackground
        )
    }

    companion object {
        private var instance: BiometricEnableFlow? = null

        fun start(activity: RootActivity, onFinished: (Boolean) -> Unit) {
            // A flow that is still running is cancelled and reported as failed before the new one
            // replaces it.
            instance?.let {
                it.cancelOperation()
                it.finish(false)
            }
            val flow = BiometricEnableFlow(activity, onFinished)
            instance = flow
            flow.begin()
        }
    }

}
