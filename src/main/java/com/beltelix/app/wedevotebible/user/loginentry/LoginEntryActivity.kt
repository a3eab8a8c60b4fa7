/*
 * Shows the login entry screen built from the view model's saved account cards. Picking a card, or
 * the one automatic attempt on resume, runs a login through the view model. The result then shows
 * a message, removes a card or opens LoginActivity as a fallback. A completed login comes back as
 * result 256 from LoginActivity or as a SessionChangedEvent, and either one finishes this activity
 * with that result. loginManager's in-progress flag links startLogin, handleLoginResult and
 * onSessionChanged, so the login flow's own session events do not close the screen early.
 */
package com.beltelix.app.wedevotebible.user.loginentry

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.LoginFallback
import com.beltelix.app.wedevotebible.model.LoginFallbackTarget
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import com.beltelix.app.wedevotebible.user.LoginActivity
import app.core.Analytics
import app.core.ActivityUtils
import app.core.AppUtils
import app.core.AuthEntryPolicy
import app.core.BottomSheetDialog as ComposeBottomSheetDialog
import app.core.LocalizedStrings
import org.greenrobot.eventbus.EventBus
import app.core.LoginManager
import app.core.LoginNavigator
import app.core.FallbackInput as LoginRoute
import app.core.GoogleSignInHelper
import app.core.SessionChangedEvent
import app.core.Strings
import org.greenrobot.eventbus.Subscribe
import app.core.ToastUtils
import app.core.AuthBottomSheetContent as authBottomSheetContent
import app.core.getErrorMessage
import app.core.setAppiumContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode

class LoginEntryActivity : RootActivity() {
    private val viewModel: LoginEntryViewModel by viewModels()
    private lateinit var loginManager: LoginManager
    /**
     * Makes sure the automatic login is scheduled at most once per activity instance, however many
     * times onResume runs.
     */
    private var autoTriggered = false
    /**
     * Empty when the launching intent has no authTriggerHook extra; a non-empty value is also
     * passed on to the register screen.
     */
    private var authTriggerHook = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If launchLoading() returns true, onCreate stops here, so loginManager is never
        // initialized and EventBus is never registered. Later code must not assume either has
        // happened.
        if (launchLoading()) {
            return
        }
        loginManager = LoginManager(this)
        EventBus.getDefault().register(this)

        // The bottom slide-in plays only for an external entrance that starts its own task,
        // matching the downward exit in finish().
        if (isExternalEntrance() && isTaskRoot) {
            overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
        }
        authTriggerHook = intent.getStringExtra("authTriggerHook").orEmpty()
        if (authTriggerHook.isNotEmpty()) {
            Analytics.setAuthTriggerHook(authTriggerHook)
        }

        // SSO cards are offered only outside the Pelnetec flavor.
        viewModel.loadSnapshot(!AppUtils.isPelnetecFlavor())
        setAppiumContent {
            val state = viewModel.state
            // Resolved from the same three flags that finish() passes to AuthEntryPolicy, so the
            // on-screen navigation and the exit animation agree.
            val navigationState = AuthEntryPolicy.resolve(isTaskRoot, isSwitchFromPeer(), isExternalEntrance())
            drawScreen(
                state = state,
                navigationState = navigationState,
                onClose = { finish() },
                onRegister = ::goToRegister,
                onSelected = { card -> startLogin(card, LoginTrigger.Manual) },
                onToggleExpand = viewModel::toggleExpanded,
                onDeleteHistory = ::confirmRemove,
                onGoogle = { if (!viewModel.state.hasLoadingUser) loginManager.clearGoogleSignIn() },
                onLoginByDefault = { launchLogin() },
            )
        }
    }

    @Suppress("ReturnCount")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass a completed login from LoginActivity back to our caller
        if (requestCode == 1001 && resultCode == 256) {
            setResult(resultCode, data)
            finish()
            return
        }
        // Any other request code or result is ignored.
        if (requestCode == GoogleSignInHelper.signInRequestCode) {
            loginManager.onActivityResultGoogle(requestCode, data)
        }
    }

    private fun autoTriggerIfNeeded() {
        if (autoTriggered) {
            return
        }
        // Returns without setting autoTriggered when there is no auto card, so a later onResume
        // can still trigger once one appears.
        val auto = viewModel.state.autoLoginCard ?: return
        autoTriggered = true
        lifecycleScope.launch {
            delay(400)
            // The state is checked again after the 400 ms delay because the activity may have
            // finished or another login may have started meanwhile. If the check fails, nothing
            // retries it, since autoTriggered is already true.
            if (!isFinishing && !isDestroyed && !viewModel.state.hasLoadingUser) {
                startLogin(auto, LoginTrigger.Automatic)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun finish() {
        val shouldPlayExitAnimation = AuthEntryPolicy
            .resolve(isTaskRoot, isSwitchFromPeer(), isExternalEntrance())
            .dismissDownward
        super.finish()
        if (shouldPlayExitAnimation) {
            overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
        }
    }

    private fun startLogin(card: LoginEntryCard, trigger: LoginTrigger) {
        // The flag is set before the login starts so that onSessionChanged ignores login events
        // from this flow. If the view model refuses to start, the flag is cleared again and
        // session events can finish the screen.
        loginManager.markLoginInProgress()
        val started = viewModel.login(card, trigger) { result ->
            handleLoginResult(result, card, trigger)
        }
        if (!started) {
            loginManager.clearLoginInProgress()
        }
    }

    private fun handleLoginResult(result: SessionAuthResult?, card: LoginEntryCard, trigger: LoginTrigger) {
        // Results that arrive after the activity is closing are dropped.
        if (isFinishing || isDestroyed) {
            return
        }
        // A null result counts as an aborted attempt: it clears the in-progress flag and shows
        // nothing.
        if (result == null) {
            loginManager.clearLoginInProgress()
            return
        }
        // Only a success keeps the in-progress flag set, so a later session event still won't
        // finish the activity through onSessionChanged.
        if (result.status != SessionAuthStatus.Succeeded) {
            loginManager.clearLoginInProgress()
        }
        when (result.status) {
            SessionAuthStatus.Succeeded -> {
                loginManager.showLoginSuccess()
            }

            SessionAuthStatus.FallbackRequired -> {
                if (result.errors.isNotEmpty()) {
                    showMessage(getErrorMessage(result))
                }
                handleFallback(result.fallback)
            }

            SessionAuthStatus.Failed -> {
                // The SSO card is removed only when the selected card is Sso, but the removal
                // message is shown for any card type.
                if (result.discardSelectedSsoEntry) {
                    (card as? LoginEntryCard.Sso)?.let { ssoCard ->
                        viewModel.removeSsoAccount(ssoCard)
                    }
                    showMessage(LocalizedStrings.quickLoginRemoved)
                } else if (trigger == LoginTrigger.Manual) {
                    showMessage(getErrorMessage(result))
                }
            }

            else -> handleFallback(result.fallback)
        }
    }

    private fun handleFallback(fallback: LoginFallback?) {
        // A null fallback makes the target null and falls through to a plain launchLogin().
        when (fallback?.target) {
            LoginFallbackTarget.Google -> {
                // The Pelnetec flavor has no Google fallback here, so it goes to the regular login
                // screen instead.
                if (AppUtils.isPelnetecFlavor()) {
                    launchLogin()
                } else {
                    loginManager.clearGoogleSignIn()
                }
            }

            LoginFallbackTarget.EmailPassword,
            LoginFallbackTarget.MobilePassword,
            -> launchLogin(buildFallbackInput(fallback.target, fallback.account, fallback.countryCode))

            else -> launchLogin()
        }
    }

    private fun launchLogin(route: LoginRoute = buildFallbackInput(null, "", "")) {
        val i = Intent(this, LoginActivity::class.java)
        // All extras from the current intent are copied first, and the flags below then overwrite
        // any copied extras with the same names.
        intent.extras?.let(i::putExtras)
        i.putExtra("authExternalEntrance", true)
        i.putExtra("authSwitchFromPeer", true)
        i.putExtra("ignoreEntryTarget", true)
        // An accountType of 0 means "not specified" and is not sent; the default route built from
        // null gives exactly that.
        if (route.accountType != 0) {
            i.putExtra("accountType", route.accountType)
        }
        if (route.account.isNotEmpty()) {
            i.putExtra("account", route.account)
            // The country code is sent only together with a non-empty account.
            i.putExtra("CountryCode", route.countryCode)
        }
        if (route.ignoreLastUser) {
            i.putExtra("ignoreLastUser", true)
        }
        startActivityForResult(i, 1001)
    }

    private fun goToRegister() {
        Analytics.onUserRegister()
        val i = Intent(this, ActivityUtils.getRegisterActivityClass())
        // The group id and invite URL are forwarded only when the launching intent carries them.
        val groupId = intent.getStringExtra("groupId")
        val inviteUrl = intent.getStringExtra("groupInviteUrl")
        if (groupId != null) {
            i.putExtra("groupId", groupId)
        }
        if (inviteUrl != null) {
            i.putExtra("groupInviteUrl", inviteUrl)
        }
        i.putExtra("authSwitchFromPeer", true)
        if (authTriggerHook.isNotEmpty()) {
            i.putExtra("authTriggerHook", authTriggerHook)
        }
        startActivity(i)
    }

    private fun removeCard(card: LoginEntryCard.History) {
        viewModel.removeHistory(card) { result ->
            if (result?.isSuccess == true) {
                showMessage(Strings.accountRemovedToast.format(card.resolveTitle))
            } else {
                showMessage(getErrorMessage(result))
            }
        }
    }

    @Suppress("LongMethod")
    private fun confirmRemove(card: LoginEntryCard.History) {
        // Only history cards with a biometric credential need confirmation; all others are removed
        // at once.
        if (!card.hasBiometricCredential) {
            removeCard(card)
            return
        }
        val dialog = ComposeBottomSheetDialog
            .builder(this)
            .setGravity(Gravity.BOTTOM)
            .setMargin(20)
            .build()
        dialog.show()
        dialog.setContent {
            authBottomSheetContent(
                title = Strings.removeAccountTitle.format(card.resolveTitle),
                message = Strings.removeAccountWithBiometric,
                primaryTitle = LocalizedStrings.planRemove,
                secondaryTitle = Strings.buttonTitleCancel,
                tagPrefix = "loginEntry.removeConfirm",
                onPrimary = {
                    dialog.dismiss()
                    removeCard(card)
                },
                onSecondary = { dialog.dismiss() },
            )
        }
    }

    private fun isExternalEntrance(): Boolean = intent.getBooleanExtra("authExternalEntrance", false)

    private fun isSwitchFromPeer(): Boolean = intent.getBooleanExtra("authSwitchFromPeer", false)

    private fun showMessage(message: String) {
        ToastUtils.show(message, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        // For example, a login finished on another screen arrives with isLoggedIn() true and no
        // flow in progress, so this activity closes with result 256. The same event during this
        // screen's own login is ignored.
        if (SessionEndPolicy.shouldFinish(event, loginManager.isLoginInProgress) && !isFinishing && !isDestroyed) {
            setResult(256)
            finish()
        }
    }

    override fun onDestroy() {
        // Unregistering and cancelling are guarded by the same check as onCreate, so they run on
        // the path that registered.
        if (!launchLoading()) {
            EventBus.getDefault().unregister(this)
            viewModel.cancelAuth(
                AuthCancelReason.PageLeft,
            )
        }
        // loginManager may be uninitialized if onCreate returned early, hence the isInitialized
        // check.
        if (::loginManager.isInitialized) {
            loginManager.dismissLoadingDialog()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        autoTriggerIfNeeded()
    }

    /**
     * Kept as a pure function of the event and the in-progress flag, so it reads no activity
     * state.
     */
    companion object SessionEndPolicy {
        fun shouldFinish(event: SessionChangedEvent, isLoginFlowInProgress: Boolean): Boolean =
            event.isLoggedIn() && !isLoginFlowInProgress
    }
}
