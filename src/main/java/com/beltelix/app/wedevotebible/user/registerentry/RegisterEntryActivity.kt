/*
 * Shows a registration entry screen with third-party sign-in next to account registration and
 * login, or skips straight to the register form when the view model reports no third-party
 * options. onCreate reads launch extras and initializes the view model. Only on the full path does
 * it create the LoginManager, register with EventBus and set the Compose content, so onDestroy
 * checks both before releasing them. The AuthEntryPolicy, resolved from task-root status and the
 * two intent flags, drives both the screen's navigation and the closing animation. A logged-out
 * session event closes the screen unless a login is in progress.
 */
package com.beltelix.app.wedevotebible.user.registerentry

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.core.ActivityUtils
import app.core.Analytics
import app.core.AppUtils
import app.core.AuthEntryPolicy
import org.greenrobot.eventbus.EventBus
import app.core.LoginManager
import app.core.LoginNavigator
import app.core.GoogleSignInHelper
import app.core.RegisterEntryViewModel
import app.core.SessionChangedEvent
import org.greenrobot.eventbus.Subscribe
import app.core.RegisterEntryScreen as registerEntryScreen
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.user.register.RegisterActivity
import org.greenrobot.eventbus.ThreadMode

class RegisterEntryActivity : RootActivity() {
    private val viewModel by viewModels<RegisterEntryViewModel>()
    /**
     * These getters re-read the launching intent on each access and default to false when the
     * extra is absent.
     */
    private val isSwitchFromPeer: Boolean
        get() = intent.getBooleanExtra("authSwitchFromPeer", false)
    private val isExternalEntrance: Boolean
        get() = intent.getBooleanExtra("authExternalEntrance", false)
    private var authTriggerHook: String = ""
    private lateinit var loginManager: LoginManager
    private var eventBusRegistered: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops here, leaving loginManager uninitialized
        // and the bus unregistered.
        if (launchLoading()) return

        // A missing extra becomes an empty string, and that emptiness decides whether analytics
        // and goToLogin receive the hook.
        this.authTriggerHook = intent.getStringExtra("authTriggerHook") ?: ""
        if (authTriggerHook.isNotEmpty()) Analytics.setAuthTriggerHook(authTriggerHook)

        viewModel.initialize(
            isBeltelix = !AppUtils.isPelnetecFlavor(),
            isSwitchFromPeer = isSwitchFromPeer,
        )
        if (!viewModel.uiState.hasThirdPartyTypes) {
            // No third-party entry options: open the register form directly and close this screen
            startActivity(Intent(this, RegisterActivity::class.java).apply {
                // Inside apply, intent still refers to the activity's launching intent, so all of
                // its extras are copied onto the register intent.
                intent.extras?.let { putExtras(it) }
            })
            finish()
            // This runs after finish(), whose override may have set the downward animation, so the
            // zero pair replaces it and the hand-off shows no transition.
            overridePendingTransition(0, 0)
            return
        }
        loginManager = LoginManager(this)
        // Registration happens after loginManager exists because onSessionChanged reads it.
        EventBus.getDefault().register(this)
        eventBusRegistered = true
        setAppiumContent {
            composeContent()
        }
    }

    override fun finish() {
        // The policy is read before super.finish(), and the exit animation is applied after it.
        val policy = AuthEntryPolicy.resolve(isTaskRoot, isSwitchFromPeer, isExternalEntrance)
        super.finish()
        if (policy.dismissDownward) {
            overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google sign-in request code is forwarded; other results go no further than
        // super.
        if (requestCode == GoogleSignInHelper.signInRequestCode) {
            loginManager.onActivityResultGoogle(requestCode, data)
        }
    }

    override fun onDestroy() {
        if (eventBusRegistered) EventBus.getDefault().unregister(this)
        // Both guards cover the early-exit paths in onCreate, where neither registration nor
        // construction happened.
        if (::loginManager.isInitialized) loginManager.dismissLoadingDialog()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        // A logout that arrives while loginManager reports a login in progress does not close the
        // screen, and nor does one arriving during teardown.
        if (event.isLoggedOut() &&
            !loginManager.isLoginInProgress &&
            !isFinishing &&
            !isDestroyed
        ) {
            setResult(256)
            finish()
        }
    }

    private fun goToAccountRegister() {
        val registerIntent = Intent(this, RegisterActivity::class.java).apply {
            intent.extras?.let { putExtras(it) }
            // Set after copying the extras, so it overrides any inherited value.
            putExtra("authSwitchFromPeer", true)
        }
        startActivity(registerIntent)
    }

    private fun goToLogin() {
        // Unlike the register path, only the group extras and a non-empty trigger hook are
        // forwarded.
        val loginIntent = Intent().apply {
            intent.getStringExtra("groupId")?.let { putExtra("groupId", it) }
            intent.getStringExtra("groupInviteUrl")?.let { putExtra("groupInviteUrl", it) }
            putExtra("authSwitchFromPeer", true)
            if (authTriggerHook.isNotEmpty()) putExtra("authTriggerHook", authTriggerHook)
        }
        ActivityUtils.startLogin(this, loginIntent)
    }

    @Composable
    private fun composeContent() {
        val uiState = viewModel.uiState
        // The same three inputs as in finish() keep the on-screen navigation consistent with the
        // dismissal animation.
        val policy = AuthEntryPolicy.resolve(
            isTaskRoot = isTaskRoot,
            fromAuthSwitch = isSwitchFromPeer,
            externalEntrance = isExternalEntrance,
        )
        registerEntryScreen(
            uiState = uiState,
            navigation = policy,
            onBackClick = { finish() },
            onLoginClick = ::goToLogin,
            onGoogleClick = { loginManager.clearGoogleSignIn() },
            onAccountRegisterClick = ::goToAccountRegister,
        )
    }
}
