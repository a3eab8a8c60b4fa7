/*
 * Runs an app-to-app authorization flow: onCreate parses and checks the caller's request, waits
 * for the database bootstrap when services are not ready, and only then builds the consent screen.
 * Once someone is logged in, loadLoginUi shows that account and the requesting app's name. A tap
 * on the authorize button re-checks the session and the request, then asks
 * AppAuthorizationTokenLoader for a token, and handleTokenResult checks that token against the
 * account and access token captured at the tap. returnToken packs the account and token as JSON,
 * and finishWithResult delivers them as an activity result or through the request's PendingIntent.
 */
package com.beltelix.app.wedevotebible.user

import android.app.Activity
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.AppAuthorizationTokenLoader
import app.core.AppEnvironmentHolder
import app.core.AppInitializer
import app.core.CountryCodeUtil
import app.core.DialogHelper
import app.core.ImageLoader
import app.core.JsonUtils
import app.core.LoadingDialog
import app.core.LoginNavigator
import app.core.NetworkUtils
import app.core.SessionChangedEvent
import app.core.LocalizedStrings as Strings
import app.core.ToastUtils
import app.core.DatabaseBootstrap
import app.core.DbStatus
import app.core.accountBl
import app.core.prepare
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AppAuthorizationTokenEntity
import com.beltelix.app.wedevotebible.user.Authorizer.AuthorizeRequest
import com.beltelix.app.wedevotebible.user.Authorizer.RequestType
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import p67.cft.Client
import java.util.concurrent.CancellationException

/**
 * Host for app-level authorization: validates the caller, requires app session login, then prompts
 * the user and issues tokens via [AppAuthorizationTokenLoader].
 */
class V1AuthorizeLoginActivity : RootActivity(), View.OnClickListener {

    private lateinit var userInfoLayout: GroupImageTextLayout
    private lateinit var authorizeButton: Button
    private lateinit var tipsTextView: TextView
    private lateinit var itemsTextView: TextView

    /**
     * Created on the first loading signal and reused, so repeated token loads share one dialog.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Becomes true only after setupAuthorizeScreen has bound the views, so onResume does not reach
     * the lateinit views before they exist.
     */
    private var uiStarted = false
    /**
     * True from the authorize tap until handleTokenResult runs. It blocks a second tap, stops
     * loadLoginUi from changing the shown account during a request, and makes onSessionChanged
     * finish instead of refreshing.
     */
    private var authorizing = false

    /**
     * Lazy, so the package manager and environment are read on first use, which is parseRequest in
     * onCreate.
     */
    private val authorizer: Lazy<Authorizer> = lazy { createAuthorizer() }
    /**
     * Lazy because createTokenLoader needs a non-null request, which exists only after onCreate's
     * checks pass.
     */
    private val tokenLoader: Lazy<AppAuthorizationTokenLoader> = lazy { createTokenLoader() }

    /**
     * Account id that was displayed when loadLoginUi last ran. onClick compares it with the
     * current account, so a tap cannot issue a token for an account other than the one shown.
     */
    private var sessionAccount: String? = null

    /**
     * Set to null whenever the flow is abandoned or answered, which makes onResume, onClick and
     * finishWithResult stop acting.
     */
    private var request: AuthorizeRequest? = null

    private val authorizerInstance: Authorizer
        get() = authorizer.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Three cases each end the flow before any layout is set: a rejected request, an app that
        // is still starting, and no stored session.
        this.request = parseRequest()
        if (this.request == null) {
            ToastUtils.showToast(Strings.featureUnavailableMessage, true)
            finish()
            return
        }
        if (APP.isStarting()) {
            abortAuthorize()
            return
        }
        if (!ServiceLocator.hasStoredSession()) {
            abortAuthorize()
            return
        }
        // While services are not ready, a loading layout is shown and the database bootstrap runs
        // in lifecycleScope.
        if (ServiceLocator.isReady) {
            setupAuthorizeScreen()
        } else {
            setContentView(R.layout.activity_authorize_app_loading_layout)
            lifecycleScope.launch {
                val protocolAccepted = try {
                    DatabaseBootstrap.ensureReady(this@V1AuthorizeLoginActivity) ==
                            DbStatus.Success
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope on destroy stops the coroutine instead
                    // of counting as a failed bootstrap.
                    throw e
                } catch (_: Exception) {
                    false
                }
                // The activity may have finished while the bootstrap was suspended.
                if (isFinishing || isDestroyed) {
                    return@launch
                }
                // App state can change during the suspension, so readiness, startup and the
                // request's authorization are all read again here.
                if (protocolAccepted
                    && ServiceLocator.isReady
                    && !APP.isStarting()
                    && request?.let { authorizerInstance.isAuthorized(it) } == true
                ) {
                    setupAuthorizeScreen()
                } else {
                    abortAuthorize()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A second launch into this instance drops the pending request and closes, rather than
        // replacing the request on screen.
        this.request = null
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the shown account after returning, for example from the login screen. It runs
        // only when the views exist and a request is still pending.
        if (!uiStarted || isFinishing || request == null) return
        if (ServiceLocator.accountBl().isLoggedIn()) {
            loadLoginUi()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens only in initViews, so a screen that never got that far is not
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initViews() {
        authorizeButton.text = Strings.buttonTitleAuth
        authorizeButton.setOnClickListener(this)
        authorizeButton.setFilterTouchesWhenObscured(true)
        // Returning true consumes touches flagged as obscured before the click handler sees them,
        // together with the filter set above.
        authorizeButton.setOnTouchListener { _, event -> isObscuredTouch(event) }
        itemsTextView.text = Strings.contentText
        EventBus.getDefault().register(this)
        // With nobody logged in, the login screen opens. Its failure is handled in
        // onActivityResult, and a login is picked up by onResume or onSessionChanged.
        if (!ServiceLocator.accountBl().isLoggedIn()) {
            showLoginPrompt()
        }
    }

    private fun showLoginPrompt() {
        LoginNavigator.openLogin(this, requestCode = LOGIN_REQUEST_CODE)
    }

    private fun loadLoginUi() {
        if (authorizing) {
            return
        }
        // Captured before the UI is filled, so onClick can compare against the account that is
        // actually displayed.
        sessionAccount = ServiceLocator.accountBl().currentUserId()
        val currentUser = CountryCodeUtil.currentUser()
        // The avatar waits for app initialization in a coroutine, while the text fields are filled
        // at once.
        lifecycleScope.launch {
            AppInitializer.awaitInit()
            ImageLoader.loadImageWithProxy(
                userInfoLayout.imageView,
                with(ImageLoader) { currentUser.avatarPath.toGlideUrl() },
                R.drawable.ic_default_avatar,
                Client.getProxy(),
            )
        }
        userInfoLayout.setText(currentUser.nickname)
        // requireNotNull throws if the request has already been cleared.
        tipsTextView.text = String.format(
            Strings.agreeAuthLogin,
            currentUser.nickname,
            requireNotNull(this.request).appName,
        )
    }

    /**
     * The token loader calls this with true when loading starts and false when it ends.
     */
    private fun onTokenLoadingChanged(loading: Boolean) {
        if (loading) {
            val dialog = loadingDialog ?: LoadingDialog(this, Strings.obtainAuthLoginData).also {
                loadingDialog = it
            }
            dialog.show()
        } else if (loadingDialog?.isShowing == true && !isDestroyed) {
            loadingDialog?.dismiss()
        }
    }

    private fun abortAuthorize() {
        ToastUtils.showToast(Strings.featureUnavailableMessage, true)
        // Clearing the request before finish keeps later callbacks from acting on it.
        this.request = null
        finish()
    }

    private fun returnToken(entity: AppAuthorizationTokenEntity) {
        val result = Intent()
        result.putExtra(
            "data",
            JsonUtils.toJson(CountryCodeUtil.getCurrentAccount()),
        )
        result.putExtra("UserTokenBeanJson", JsonUtils.toJson(entity))
        finishWithResult(result)
    }

    private fun finishWithResult(result: Intent) {
        // The request is taken and cleared first, so a result is delivered at most once even if
        // this method runs again.
        val req = this.request
        this.request = null
        // Authorization is checked again at delivery time. If it fails, or the activity is already
        // finishing, nothing is sent.
        if (req == null || isFinishing || !authorizerInstance.isAuthorized(req)) {
            finish()
            return
        }
        when (req.type) {
            RequestType.ACTIVITY_RESULT -> {
                // The result is set only when the package that started this activity for a result
                // matches the request, and the request's nonce is echoed back when present.
                // Otherwise finish leaves the default canceled result.
                if (callingPackage == req.packageName) {
                    req.nonce?.let {
                        result.putExtra("com.pelnetec.wdbook.extra.SSO_CAPABILITY_NONCE", it)
                    }
                    setResult(RESULT_OK, result)
                }
            }
            RequestType.PENDING_INTENT -> sendPendingIntent(req, result)
        }
        finish()
    }

    private fun sendPendingIntent(req: AuthorizeRequest, result: Intent) {
        // Sending requires at least the STARTED state; below it the user sees only a toast.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            ToastUtils.showToast(Strings.featureUnavailableMessage, true)
            return
        }
        // From Android 14, ActivityOptions explicitly allow the PendingIntent to start activities
        // from the background. Older versions pass no options.
        val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions.makeBasic().apply {
                val mode = if (Build.VERSION.SDK_INT >= 36) {
                    4
                } else {
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                }
                pendingIntentBackgroundActivityStartMode = mode
            }.toBundle()
        } else {
            null
        }
        try {
            requireNotNull(req.pendingIntent).send(
                this,
                Activity.RESULT_OK,
                result,
                null,
                null,
                null,
                options,
            )
        } catch (_: PendingIntent.CanceledException) {
            // A cancelled PendingIntent and a refused send both show the same toast, and
            // finishWithResult still finishes afterwards.
            ToastUtils.showToast(Strings.featureUnavailableMessage, true)
        } catch (_: SecurityException) {
            ToastUtils.showToast(Strings.featureUnavailableMessage, true)
        }
    }

    private fun setupAuthorizeScreen() {
        ServiceLocator.prepare()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12, other apps' overlay windows are hidden while this window is shown.
            window.setHideOverlayWindows(true)
        }
        setContentView(R.layout.activity_authorize_app_layout)
        bindViews()
        // The flag is set before initViews, because initViews may open the login screen and
        // onResume needs the flag on return.
        uiStarted = true
        initViews()
        if (ServiceLocator.accountBl().isLoggedIn()) {
            loadLoginUi()
        }
    }

    private fun parseRequest(): AuthorizeRequest? {
        return try {
            // Requests relayed through another activity are rejected
            if (intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0) {
                return null
            }
            // callingPackage is set only when the activity was started for a result. Without it,
            // the request is parsed from the intent alone.
            val caller = callingPackage
            val parsed = if (caller.isNullOrEmpty()) {
                authorizerInstance.parse(intent)
            } else {
                authorizerInstance.parseWithCaller(intent, caller)
            } ?: return null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // The launching package and uid must match the parsed request
                val launchedFrom = launchedFromPackage
                val launchedUid = launchedFromUid
                // The check runs when either the launching package or uid is known. When it runs,
                // both have to equal the parsed request's values.
                if (launchedFrom != null || launchedUid >= 0) {
                    if (launchedFrom != parsed.packageName) return null
                    if (launchedUid != parsed.uid) return null
                }
            }
            parsed
        } catch (_: Exception) {
            // Any exception thrown during parsing rejects the request.
            null
        }
    }

    private fun bindViews() {
        userInfoLayout = findViewById(R.id.authorize_user_info_Layout)
        authorizeButton = findViewById(R.id.authorize_confirm_Button)
        tipsTextView = findViewById(R.id.authorize_tips_TextView)
        itemsTextView = findViewById(R.id.authorize_items_TextView)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOGIN_REQUEST_CODE) {
            // Returning from login still logged out ends the flow. A successful login is handled
            // by onResume instead.
            if (isFinishing || ServiceLocator.accountBl().isLoggedIn()) {
                return
            }
            finish()
        }
    }

    override fun onClick(v: View) {
        if (v != authorizeButton) return
        val req = this.request
        if (req == null || isFinishing || authorizing) return
        val session = ServiceLocator.accountBl()
        // The session must still be logged in with the displayed account, and the request still
        // authorized, or the flow ends without a token.
        if (!session.isLoggedIn() || session.currentUserId() != sessionAccount ||
            !authorizerInstance.isAuthorized(req)
        ) {
            finish()
            return
        }
        if (!NetworkUtils.isConnected(this)) {
            DialogHelper.showMessageDialog(this, Strings.messageNoConnection, true)
            return
        }
        // Account id and access token are captured now so handleTokenResult can detect a session
        // change while loading runs.
        val accountId = session.currentUserId()
        val token = session.getAccessToken()
        authorizing = true
        authorizeButton.isEnabled = false
        val loader = tokenLoader.value
        loader.load { result ->
            handleTokenResult(this, accountId, token, result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        if (isFinishing) return
        // Refreshes the shown account for a new login when idle. A logout, or any change during a
        // token request, closes the activity.
        if (!authorizing && ServiceLocator.accountBl().isLoggedIn()) {
            loadLoginUi()
        } else {
            finish()
        }
    }

    private fun createAuthorizer(): Authorizer {
        // The authorizer is built from the package manager and the production-environment flag.
        val prod = AppEnvironmentHolder.environment.isProdEnv
        return Authorizer(packageManager, prod)
    }

    private fun createTokenLoader(): AppAuthorizationTokenLoader {
        // The first read is in onClick, which has already checked that request is non-null.
        val req = requireNotNull(request)
        return AppAuthorizationTokenLoader(
            lifecycleScope,
            AUTHORIZATION_APP_ID,
            req.appKey,
            ::onTokenLoadingChanged,
        )
    }

    companion object {
        private const val AUTHORIZATION_APP_ID = "YOUR_APP_ID"
        /**
         * Matches the login screen's result in onActivityResult to the call in showLoginPrompt.
         */
        private const val LOGIN_REQUEST_CODE = 12

        /** Consumes touches that arrive while another window covers this one. */
        private fun isObscuredTouch(event: MotionEvent): Boolean {
            return event.flags and
                (MotionEvent.FLAG_WINDOW_IS_OBSCURED or MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0
        }

        /**
         * Receives the activity explicitly as a parameter. It finishes if the session changed
         * since the tap or the token belongs to another user. A null or empty token shows a
         * failure dialog and re-enables the button so the user can retry.
         */
        private fun handleTokenResult(
            activity: V1AuthorizeLoginActivity,
            accountId: String,
            sessionToken: String,
            result: AppAuthorizationTokenEntity?,
        ) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val session = ServiceLocator.accountBl()
            val sessionReady = session.isLoggedIn() &&
                session.currentUserId() == accountId &&
                session.getAccessToken() == sessionToken
            if (!sessionReady || (result != null && result.userId != accountId)) {
                activity.finish()
                return
            }
            activity.authorizing = false
            activity.authorizeButton.isEnabled = true
            if (result == null || result.accessToken.isEmpty()) {
                DialogHelper.showMessageDialog(activity, Strings.authLoginFailed, true)
            } else {
                activity.returnToken(result)
            }
        }
    }
}
