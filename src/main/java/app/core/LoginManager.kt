/*
 * Runs login for one Activity: phone, email and Google calls each run on a background coroutine,
 * and their result codes go through forwardLoginResult to onLoginResult on the UI thread. There,
 * codes that pass isSuccessCode, and 7002, record analytics and hand off to LoginSuccessFlow.
 * LoginSuccessFlow calls back into group deep-link handling, dialog closing and
 * exitActivityAfterLogin. Any other code shows a failure dialog. All paths share one loading
 * dialog, the loginInProgress flag, pendingLoginType and the companion's lastLoginCode, which
 * exitActivityAfterLogin reads to decide whether to leave the page.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import com.ralterix.lib.dialog.CommAlertDialog
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.user.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Login requests, Google Sign-In and the flows that follow a login.
 */
class LoginManager(private val activity: Activity) {

    /**
     * One dialog instance is reused for every attempt; outside touches cannot dismiss it, so it
     * stays up until closeDialog runs.
     */
    private val loadingDialog = LoadingDialog(activity, LocalizedStrings.loginProgress).apply {
        setCanceledOnTouchOutside(false)
    }

    /**
     * Set when an attempt starts and cleared on failure, in exitActivityAfterLogin or through
     * clearLoginInProgress; callers read it through isLoginInProgress.
     */
    private var loginInProgress = false
    /**
     * Holds "google" from a Google account result until onLoginResult, which then logs a
     * registration event once and resets it to empty.
     */
    private var pendingLoginType = ""

    /**
     * lastLoginCode lives in the companion, so it is shared by every LoginManager instance rather
     * than kept per activity.
     */
    companion object {
        private const val TAG = "LoginManager"

        // Most recent login result code.
        var lastLoginCode = 0
    }

    /**
     * Checked before building alert dialogs, because results arrive asynchronously and the host
     * page may already be finishing or destroyed.
     */
    private fun isActivityGone(): Boolean =
        activity.isFinishing || activity.isDestroyed

    private fun closeDialog() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }
    fun dismissLoadingDialog() = closeDialog()

    private fun loadingDialogShow() {
        if (!loadingDialog.isShowing) loadingDialog.show()
    }

    /**
     * The code is stored before the UI post, so exitActivityAfterLogin sees it later; routing runs
     * on the UI thread because it touches dialogs and the activity.
     */
    private fun forwardLoginResult(code: Int) {
        lastLoginCode = code
        activity.runOnUiThread {
            onLoginResult(code)
        }
    }

    // ===== Public API =====

    /** Login with phone, password and country code. */
    fun startPhoneLogin(value: String?, password: String?, regionName: String?) {
        // Null arguments become empty strings, so the account call always gets non-null values.
        startLogin {
            ServiceLocator.accountBl().loginWithPhone(value ?: "", password ?: "", regionName ?: "")
        }
    }

    /** Login with email and password. */
    fun startEmailLogin(email: String?, password: String?) {
        startLogin {
            ServiceLocator.accountBl().loginWithEmail(email ?: "", password ?: "")
        }
    }

    /** Common coroutine wrapper that runs an auth call and forwards its result code. */
    private fun startLogin(block: suspend () -> SessionOperationResult) {
        loginInProgress = true
        loadingDialogShow()
        // Each attempt launches in a fresh scope that is not tied to the activity lifecycle, which
        // is why later steps check isActivityGone.
        CoroutineScope(AppDispatchers.background).launch {
            // An exception from the call is logged and becomes null, which is forwarded as code
            // -1.
            val result = runCatching { block() }
                .onFailure { AppLogger.error("Failed to login", it, TAG) }
                .getOrNull()
            forwardLoginResult(result?.code ?: -1)
        }
    }

    /** Runs the shared post-login flow. */
    fun showLoginScreen() {
        // Gives LoginSuccessFlow this page's steps: following any group deep link and closing the
        // dialog as beforePrompt, showing the post-login message on move start, closing it on move
        // finish, and exitActivityAfterLogin at the end.
        LoginSuccessFlow.handleNormalLoginSuccess(
            activity = activity,
            beforePrompt = {
                dealWithGroupDeeplinkAfterLogin()
                closeDialog()
            },
            onMoveStarted = {
                loadingDialog.setMessage(Strings.postLoginLoadingTip)
                loadingDialog.show()
            },
            onMoveFinished = ::closeDialog,
            onFinished = ::exitActivityAfterLogin
        )
    }

    /** Routes a login result code to the post-login flow or to an error dialog. */
    private fun onLoginResult(code: Int) {
        // 7002 takes the success branch, so analytics run for it too; handleLoginCode then sends
        // it to the sync-then-grace-dialog path instead of the normal flow.
        if (ResultCodeUtil.isSuccessCode(code) || code == 7002) {
            if (pendingLoginType.isNotEmpty()) {
                EventTracker.logAuthCompleteRegister(pendingLoginType, Analytics.pendingAuthHook)
                pendingLoginType = ""
            }
            Analytics.onLogin()
            Analytics.identifyCurrentUser()
            handleLoginCode(code)
        } else {
            // Failure resets the pending type and the progress flag so the next attempt starts
            // clean.
            pendingLoginType = ""
            loginInProgress = false
            if (isActivityGone()) {
                AppLogger.info("Login failed (code=$code) after host page closed, skip failure dialog", tag = TAG)
                return
            }
            // The message is looked up from the failing code, so for example -1 from an exception
            // gets its own text.
            CommAlertDialog.newBuilder(activity)
                .setTitle(LocalizedStrings.messageLoginFailed())
                .setMessage(CrashReporter.errorMessage(code))
                .setEndText(LocalizedStrings.buttonTitleSure())
                .build().show()
            closeDialog()
        }
    }

    private fun handleLoginCode(code: Int) {
        if (code == 7002) {
            // Account in its deletion grace period: sync first, then show the grace dialog.
            LoginSuccessFlow.handleLoginSuccessAfterSync {
                showDeletionGraceDialog()
            }
        } else {
            showLoginScreen()
        }
    }

    /**
     * Follows any group deep link and closes the loading dialog before checking the page; if the
     * page is gone, the grace dialog is skipped.
     */
    private fun showDeletionGraceDialog() {
        dealWithGroupDeeplinkAfterLogin()
        closeDialog()
        if (isActivityGone()) {
            AppLogger.info("Deletion grace login synced after host page closed, skip grace dialog", tag = TAG)
            return
        }
        CommAlertDialog.newBuilder(activity)
            .setTitle(LocalizedStrings.messageAccountDeleteInterruption)
            .setGravity(Gravity.CENTER)
            .setMessage(LocalizedStrings.messageAccountDeleteEndTip)
            .setEndText(Strings.buttonTitleConfirm)
            .setOnViewClickListener { _, _, which ->
                if (which == 2) {
                    activity.onBackPressed()
                }
            }
            .build().show()
    }

    /** Handle pending group deep-link after login */
    private fun dealWithGroupDeeplinkAfterLogin() {
        // Both extras default to empty; when both are present, groupId wins and the invite URL is
        // left untouched.
        val groupId = activity.intent.getStringExtra("groupId") ?: ""
        val groupLink = activity.intent.getStringExtra("groupInviteUrl") ?: ""
        if (groupId.isNotEmpty()) {
            ActivityUtils.goToGroupDetailActivity(activity, groupId, true)
            // The extra and the LoginActivity field are cleared so the same link is not followed
            // again on a later login.
            activity.intent.removeExtra("groupId")
            (activity as? LoginActivity)?.groupId = ""
        } else if (groupLink.isNotEmpty()) {
            // The invite link is resolved in the background with error messages suppressed; only
            // onSuccess decides what the user sees.
            CoroutineUtils.coroutineTask(
                activity.applicationContext,
                CoroutineScope(AppDispatchers.background),
                backgroundTask = {
                    ServiceLocator.groupBl.fetchLinkInfo(groupLink)
                },
                errorLog = "Failed to fetch Invite Info by Link $groupLink",
                tag = TAG,
                showErrorMessage = false,
                onSuccess = { info ->
                    if (info != null && info.isValid && info.linkTypeEnum == LinkType.Group) {
                        val group = ServiceLocator.groupBl.getGroupFromLink(info)
                        if (group != null && group.groupId.isNotEmpty()) {
                            // Navigates from the most recent activity when one is known, falling
                            // back to this one.
                            val ctx = ThemeUtils.lastActivity ?: activity
                            ActivityUtils.goToGroupDetailActivity(ctx, group.groupId, true, groupInviteUrl = groupLink)
                            activity.intent.removeExtra("groupInviteUrl")
                            (activity as? LoginActivity)?.groupInviteUrl = ""
                            // Returning here skips the toast; every other outcome of onSuccess
                            // ends with the invalid-QR toast.
                            return@coroutineTask
                        } else {
                            AppLogger.error("Failed to get valid Group From Invite Info (New Link)", tag = TAG)
                        }
                    } else {
                        AppLogger.error("InviteInfoResponse is invalid or inviteType is not InviteType.Group (New Link)", tag = TAG)
                    }
                    ToastUtils.showToast(Strings.messageQrcodeInvalidTip(), false)
                }
            )
        }
    }

    /** Opens a pending plan, sets the login result and leaves the page unless the code was 7002. */
    fun exitActivityAfterLogin() {
        loginInProgress = false
        // The plan opens only when both the PlanId extra and a last activity exist.
        val pendingPlanId = activity.intent.getStringExtra("PlanId")
        val ctx = ThemeUtils.lastActivity
        if (pendingPlanId != null && ctx != null) {
            DeepLinkHandler.openGroupPlan(ctx, pendingPlanId)
        }
        activity.setResult(256)
        // Code 7002 keeps the user on this page.
        if (lastLoginCode != 7002) {
            activity.onBackPressed()
        }
    }

    /**
     * Skips the network: marks progress, shows the dialog and feeds code 200 through the same
     * routing as a real login.
     */
    fun showLoginSuccess() {
        loginInProgress = true
        loadingDialogShow()
        forwardLoginResult(200)
    }

    val isLoginInProgress: Boolean get() = loginInProgress
    fun clearLoginInProgress() { loginInProgress = false }
    fun markLoginInProgress() { loginInProgress = true }

    // ===== Google Sign-In =====

    fun onActivityResultGoogle(reqCode: Int, data: Intent?) {
        // A null account goes to the else branch, which clears the pending type and shows the
        // authorization error.
        val account = GoogleSignInHelper.getAccountFromIntent(reqCode, data)
        if (account != null) {
            pendingLoginType = "google"
            loginInProgress = true
            loadingDialogShow()
            val name = account.U1() ?: ""
            val email = account.email ?: ""
            val avatar = account.photoUrl?.toString() ?: ""
            // Profile fields are packed into a JSON string under the keys name, email and avatar,
            // with missing values sent as empty strings.
            val extra = JSONObject().put("name", name).put("email", email).put("avatar", avatar).toString()
            CoroutineScope(AppDispatchers.background).launch {
                val id = account.id ?: ""
                val token = account.Y1() ?: ""
                val result = runCatching {
                    ServiceLocator.accountBl().thirdPartyLogin("google", extra, id, token)
                }.onFailure {
                    AppLogger.error("Failed to login with google", it, TAG)
                }.getOrNull()
                // Sign-out is queued on the UI thread after the call whatever its outcome, ahead
                // of the result handling that forwardLoginResult posts next.
                activity.runOnUiThread { GoogleSignInHelper.signOut(activity) }
                forwardLoginResult(result?.code ?: -1)
            }
        } else {
            pendingLoginType = ""
            showLoginErrorDialog()
        }
    }

    fun clearGoogleSignIn() { GoogleSignInHelper.signOut(activity) }

    /**
     * Built lazily once and reused; the isShowing check keeps repeated failures from stacking
     * copies.
     */
    private var errorDialog: CommAlertDialog? = null
    private fun showLoginErrorDialog() {
        if (errorDialog == null) {
            errorDialog = CommAlertDialog.newBuilder(activity)
                .setMessage(Strings.labelAuthorizationFailed())
                .setEndText(Strings.buttonTitleConfirm)
                .build()
        }
        if (!errorDialog!!.isShowing) errorDialog!!.show()
    }
}
