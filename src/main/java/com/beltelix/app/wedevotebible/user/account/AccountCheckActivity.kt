/*
 * Runs an account security check screen: it picks email or mobile verification from the intent
 * extras and the current user, sends a code, checks the typed code and obtains a verification
 * ticket. Network calls run on IO coroutines and report back as messages to countdownHandler,
 * which updates the UI on the handler's thread. The same handler ticks the 60-second resend
 * countdown for each channel and saves its end time in SPSingleton, so restoreCountdowns can
 * resume it after the screen is reopened. A successful check either returns the ticket to the
 * caller (biometric bind) or opens a password, email or mobile change screen with it. On mobile,
 * the send button can also be gated by a Turnstile human check.
 */
package com.beltelix.app.wedevotebible.user.account

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import app.core.setAccessibilityInfo
import app.core.ServiceLocator
import app.core.LocalizedStrings
import app.core.isHumanVerificationEnabled
import app.core.loadTurnstile
import app.core.CloudflareCallback
import app.core.ErrorHandler
import app.core.LoadingDialog
import app.core.NetworkUtils
import app.core.ResultCodeUtil
import app.core.ToastUtils
import app.core.CountryCodeUtil
import app.core.WeakHandler
import app.core.accountBl
import app.core.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 账号安全校验页。
 *
 * 核心流程：
 * 1) 根据入口页面决定当前校验手机号还是邮箱
 * 2) 发送验证码
 * 3) 校验验证码并获取票据
 * 4) 将票据交给后续修改密码、改绑、生物识别绑定等流程继续使用
 */
class AccountCheckActivity : RootActivity(), View.OnClickListener {
    companion object

    private lateinit var verificationCodeEditText: EditText
    private lateinit var verificationTextView: TextView
    private lateinit var topTitleLayout: CommTopTitleLayout
    private lateinit var mobileVerifyCodeTextView: TextView
    private lateinit var emailVerifyCodeTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var humanVerificationTextView: TextView
    private lateinit var changeMethodTextView: TextView
    private lateinit var verificationWebView: WebView
    /**
     * Account the code is sent to and checked against, also shown in the description and dialogs;
     * updateDescription sets it from the current channel and flags.
     */
    private var maskedAccount = ""
    /**
     * Turnstile token, empty until a challenge succeeds; only mobile sends pass it, and while
     * human verification is on it must be non-empty to enable the mobile send button.
     */
    private var captchaToken = ""
    /**
     * Written by the check coroutine on success and read on the handler side after message 102,
     * then passed on under the "code" extra.
     */
    private var verificationTicket = ""
    /**
     * Contacts passed in for biometric binding; only read when biometricBind is true, and empty
     * when the extra is absent.
     */
    private var biometricEmail = ""
    private var biometricMobile = ""
    /**
     * Seconds left before the channel's send button is enabled again; while positive, the button
     * shows "Ns" and stays disabled.
     */
    private var mobileCountdown = 0
    private var emailCountdown = 0
    /**
     * Which channel is active; it sets the account type, scene, countdown and captcha visibility,
     * and changeMethodTextView can flip it.
     */
    private var emailMode = false
    private var changePassword = false
    private var biometricBind = false
    private lateinit var progressDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() reports true, the rest of setup is skipped, so no view field is
        // assigned on that path.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_change_bind_mobile_check_layout)
        // findViews must run before initFromIntent, because the lateinit views are used there
        // right away.
        findViews()
        initFromIntent()
    }

    /**
     * 从入口参数初始化当前页面状态。
     *
     * 先确定本次校验的是手机号还是邮箱，再设置文案、按钮可见性
     * 以及后续提交的账号类型。
     */
    private fun initFromIntent() {
        bindClickListeners()
        // Built before any send or check, since both show this dialog and message 101/102
        // dismisses it.
        progressDialog = LoadingDialog(this, LocalizedStrings.loadingText())
        changePassword = intent.getBooleanExtra("changePassword", false)
        biometricBind = intent.getBooleanExtra("biometricBind", false)
        biometricEmail = intent.getStringExtra("biometricEmail") ?: ""
        biometricMobile = intent.getStringExtra("biometricMobile") ?: ""
        val user = CountryCodeUtil.currentUser()
        // Biometric bind uses email only when a biometric email was passed. A plain rebind follows
        // the "fromEmail" extra, which defaults to email. A password change uses email whenever
        // the user has one.
        emailMode =
            if (biometricBind) {
                biometricEmail.isNotEmpty()
            } else if (!changePassword) {
                intent.getBooleanExtra("fromEmail", true)
            } else {
                user.email.isNotEmpty()
            }
        if (emailMode) {
            // The switch link is shown only when the other channel exists: a biometric mobile in
            // bind mode, or a bound mobile when changing the password. A plain rebind never offers
            // a switch.
            if (if (biometricBind) biometricMobile.isNotEmpty() else changePassword && user.mobile.isNotEmpty()) {
                changeMethodTextView.text = Html.fromHtml(LocalizedStrings.switchToMobileText())
                changeMethodTextView.visibility = View.VISIBLE
            }
            showEmailChannel()
        } else {
            if (biometricBind) {
                if (biometricEmail.isNotEmpty()) {
                    changeMethodTextView.text = Html.fromHtml(LocalizedStrings.switchToEmailText())
                    changeMethodTextView.visibility = View.VISIBLE
                }
            } else if (changePassword) {
                if (user.email.isNotEmpty()) {
                    changeMethodTextView.text = Html.fromHtml(LocalizedStrings.switchToEmailText())
                } else {
                    // With no bound email, the link shows a plain notice instead of a switch;
                    // clicking it then does nothing, because onClick returns when the email is
                    // empty.
                    changeMethodTextView.text = Html.fromHtml(LocalizedStrings.emailNotBoundText()).toString()
                }
                changeMethodTextView.visibility = View.VISIBLE
            }
            showMobileChannel()
        }
        topTitleLayout.setTitle(LocalizedStrings.accountCheckTitle())
        // Must follow the emailMode decision, because updateDescription picks maskedAccount from
        // it.
        updateDescription()
        mobileVerifyCodeTextView.text = LocalizedStrings.getVerifyCodeText()
        emailVerifyCodeTextView.text = LocalizedStrings.getVerifyCodeText()
        verificationCodeEditText.hint = LocalizedStrings.verifyCodeHint()
        verificationTextView.text = LocalizedStrings.nextStepText()
        // Next stays disabled until the watcher below sees at least one character in the code
        // field.
        verificationTextView.isEnabled = false
        verificationCodeEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {}

                override fun afterTextChanged(s: Editable) {
                    verificationTextView.isEnabled = s.isNotEmpty()
                }
            },
        )
        // Runs before restoreCountdowns; in mobile mode it resets the captcha, which also redraws
        // the mobile send button.
        updateHumanVerificationVisibility()
        restoreCountdowns()
    }

    /**
     * Clearing the token disables the mobile send button (through setCaptchaToken) until the
     * reloaded challenge returns a new token.
     */
    private fun resetCaptcha() {
        setCaptchaToken("")
        showHumanVerification()
    }

    private fun bindClickListeners() {
        verificationTextView.setOnClickListener(this)
        mobileVerifyCodeTextView.setOnClickListener(this)
        emailVerifyCodeTextView.setOnClickListener(this)
        changeMethodTextView.setOnClickListener(this)
    }

    private fun loadCaptcha() {
        loadTurnstile(
            verificationWebView,
            this,
            object : CloudflareCallback {
                override fun onTokenReceived(token: String) {
                    setCaptchaToken(token)
                }

                // A failed challenge clears any token and loads the widget again.
                override fun onErrorReceived(errorMsg: String) {
                    resetCaptcha()
                }
            },
        )
    }

    private fun showHumanVerification() {
        humanVerificationTextView.visibility = View.VISIBLE
        verificationWebView.visibility = View.VISIBLE
        loadCaptcha()
    }

    fun findViews() {
        verificationCodeEditText = findViewById(R.id.account_check_verify_code_EditText)
        verificationTextView = findViewById(R.id.account_check_verify)
        topTitleLayout = findViewById(R.id.account_check_title)
        descriptionTextView = findViewById(R.id.account_check_description_TextView)
        humanVerificationTextView = findViewById(R.id.account_check_human_verification_TextView)
        humanVerificationTextView.text = LocalizedStrings.humanVerificationText()
        mobileVerifyCodeTextView = findViewById(R.id.account_check_mobile_send_TextView)
        emailVerifyCodeTextView = findViewById(R.id.account_check_email_send_TextView)
        changeMethodTextView = findViewById(R.id.account_check_change_method_TextView)
        verificationWebView = findViewById(R.id.account_check_verification_WebView)
        verificationCodeEditText.setAccessibilityInfo("securityVerify.codeInput")
        verificationTextView.setAccessibilityInfo("securityVerify.nextButton")
        mobileVerifyCodeTextView.setAccessibilityInfo("securityVerify.sendCodeButton")
        emailVerifyCodeTextView.setAccessibilityInfo("securityVerify.sendCodeButton")
        changeMethodTextView.setAccessibilityInfo("securityVerify.switchChannel")
    }

    fun startChangeActivity() {
        // Password change wins over the channel, so an email-mode password check still opens
        // ChangePasswordActivity.
        val intent =
            if (changePassword) {
                Intent(this, ChangePasswordActivity::class.java)
            } else if (emailMode) {
                Intent(this, ChangeBindEmailActivity::class.java)
            } else {
                Intent(this, ChangeBindMobileActivity::class.java)
            }
        intent.putExtra("code", verificationTicket)
        // Request code 200; whatever this child returns is handled in onActivityResult, which
        // closes this screen.
        startActivityForResult(intent, 200)
    }

    fun restoreCountdowns() {
        val singleton = SPSingleton.getDefault()
        // The stored value is an absolute end time in epoch seconds, and it defaults to now, so a
        // missing key gives 0. Example: stored 1000 and now 955 gives 45 seconds left, and message
        // 1001 resumes ticking.
        var waitTimeSeconds =
            singleton.getInt(
                "waitTimeAccountCheckMobile",
                (System.currentTimeMillis() / 1000).toInt(),
            ) - (System.currentTimeMillis() / 1000).toInt()
        if (waitTimeSeconds > 0) {
            mobileCountdown = waitTimeSeconds
            countdownHandler.sendEmptyMessage(1001)
        }
        waitTimeSeconds = SPSingleton.getDefault().getInt(
            "waitTimeAccountCheckEmail",
            (System.currentTimeMillis() / 1000).toInt(),
        ) - (System.currentTimeMillis() / 1000).toInt()
        if (waitTimeSeconds > 0) {
            emailCountdown = waitTimeSeconds
            countdownHandler.sendEmptyMessage(1002)
        }
    }

    fun finishWithCode() {
        // Success, with the ticket attached as "code".
        setResult(RESULT_OK, Intent().putExtra("code", verificationTicket))
        finish()
    }

    /**
     * Lets the IO coroutines pass a result code to the handler's thread in arg1, where all UI
     * updates happen.
     */
    fun sendHandlerMessage(
        what: Int,
        code: Int,
    ) {
        val msg = Message()
        msg.what = what
        msg.arg1 = code
        countdownHandler.sendMessage(msg)
    }

    /**
     * 发送校验码前，先把“当前校验场景”解析清楚。
     *
     * 场景不是单纯来自手机号/邮箱类型，而是由入口参数共同决定：
     * - 生物识别绑定
     * - 修改密码
     * - 手机号改绑
     * - 邮箱改绑
     */
    fun sendVerifyCode(isMobile: Boolean) {
        // Reuses a dialog that is already visible instead of showing it twice.
        if (!progressDialog.isShowing) {
            progressDialog.show()
            progressDialog.setLoadingText(LocalizedStrings.sendingText())
        }
        // Scene precedence: biometric bind, then password update, then the channel being sent to.
        val verificationScene =
            if (biometricBind) {
                VerificationScene.DeviceCredentialBind
            } else if (changePassword) {
                VerificationScene.PasswordUpdate
            } else if (isMobile) {
                VerificationScene.PhoneModify
            } else {
                VerificationScene.EmailModify
            }
        // Only the mobile request carries the captcha token; the email request always sends an
        // empty one.
        if (isMobile) {
            CoroutineScope(Dispatchers.IO).launch {
                val result =
                    ServiceLocator.accountBl()
                        .sendVerificationCode(AccountType.Mobile, maskedAccount, verificationScene, captchaToken)
                sendHandlerMessage(101, result.code)
            }
            // Posted at once, before the result arrives; with the countdown still 0 this only
            // redraws the button, and message 101 later sets the 60-second countdown.
            countdownHandler.sendEmptyMessage(1001)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val result =
                    ServiceLocator.accountBl()
                        .sendVerificationCode(AccountType.Email, maskedAccount, verificationScene, "")
                sendHandlerMessage(101, result.code)
            }
            countdownHandler.sendEmptyMessage(1002)
        }
    }

    /**
     * Redraws the mobile button so it becomes clickable as soon as a token arrives, provided no
     * countdown is running.
     */
    fun setCaptchaToken(token: String) {
        captchaToken = token
        updateMobileCountdownText(mobileCountdown)
    }

    /**
     * Hides the keyboard on every way out, including finishWithCode and the onBackPressed call in
     * onActivityResult.
     */
    override fun finish() {
        ToastUtils.hideKeyboard(this)
        super.finish()
    }

    /**
     * Shows only the email send button and restores its countdown text, so switching channels does
     * not reset a running wait.
     */
    fun showEmailChannel() {
        emailVerifyCodeTextView.visibility = View.VISIBLE
        mobileVerifyCodeTextView.visibility = View.GONE
        updateEmailCountdownText(emailCountdown)
    }

    fun showMobileChannel() {
        emailVerifyCodeTextView.visibility = View.GONE
        mobileVerifyCodeTextView.visibility = View.VISIBLE
        updateMobileCountdownText(mobileCountdown)
    }

    /**
     * Shown after a successful email send, with maskedAccount filled into the localized format.
     */
    fun showAccountAlert() {
        CommAlertDialog
            .newBuilder(this)
            .setTitle(LocalizedStrings.alertTitle())
            .setMessage(String.format(LocalizedStrings.emailCodeSentFormat(), maskedAccount))
            .setEndText(LocalizedStrings.confirmText())
            .show()
    }

    fun updateDescription() {
        val user = CountryCodeUtil.currentUser()
        // Biometric contacts come first, then the current user's email or mobile, chosen by
        // emailMode.
        maskedAccount =
            if (biometricBind && emailMode) {
                biometricEmail
            } else if (biometricBind) {
                biometricMobile
            } else if (emailMode) {
                user.email
            } else {
                user.mobile
            }
        val description = String.format(LocalizedStrings.accountCheckDescriptionFormat(), maskedAccount)
        descriptionTextView.text = description
    }

    fun updateEmailCountdownText(second: Int) {
        // Example: second = 45 shows "45s" and disables the button; 0 or less restores the send
        // label.
        if (second > 0) {
            emailVerifyCodeTextView.text = "${second}s"
            emailVerifyCodeTextView.isEnabled = false
        } else {
            emailVerifyCodeTextView.text = LocalizedStrings.getVerifyCodeText()
            emailVerifyCodeTextView.isEnabled = true
        }
    }

    fun updateMobileCountdownText(second: Int) {
        if (second > 0) {
            mobileVerifyCodeTextView.text = "${second}s"
            mobileVerifyCodeTextView.isEnabled = false
        } else {
            mobileVerifyCodeTextView.text = LocalizedStrings.getVerifyCodeText()
            // Unlike email, mobile also needs a captcha token when human verification is on.
            mobileVerifyCodeTextView.isEnabled = !isHumanVerificationEnabled() || captchaToken.isNotEmpty()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes 200 and 202 from the child are passed on as this screen's result; any other
        // code leaves the result unset. In all cases the screen then closes, whatever the request
        // code.
        if (resultCode == 200) {
            setResult(200)
        } else if (resultCode == 202) {
            setResult(202)
        }
        onBackPressed()
    }

    // 1001/1002：手机号/邮箱倒计时；101：发送验证码结果；102：校验验证码结果
    private val countdownHandler = object : WeakHandler<AccountCheckActivity>(this@AccountCheckActivity) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Countdown step: decrement, save the new end time as now plus what is left, and post
            // again in one second. Example: 60 becomes 59, and now+59 is stored. At 0 it stops
            // posting and the text goes back to the send label.
            if (msg.what == 1001) {
                // Stops ticking once the screen is closing, so no further posts are made.
                if (get()!!.isFinishing) {
                    return
                }
                if (get()!!.mobileCountdown > 0) {
                    get()!!.mobileCountdown--
                    SPSingleton.getDefault().putInt(
                        "waitTimeAccountCheckMobile",
                        (System.currentTimeMillis() / 1000 + mobileCountdown).toInt()
                    )
                    sendEmptyMessageDelayed(1001, 1000L)
                }
                get()!!.updateMobileCountdownText(mobileCountdown)
            } else if (msg.what == 1002) {
                if (get()!!.isFinishing) {
                    return
                }
                if (get()!!.emailCountdown > 0) {
                    get()!!.emailCountdown--
                    SPSingleton.getDefault().putInt(
                        "waitTimeAccountCheckEmail",
                        (System.currentTimeMillis() / 1000 + emailCountdown).toInt()
                    )
                    sendEmptyMessageDelayed(1002, 1000L)
                }
                get()!!.updateEmailCountdownText(emailCountdown)
            } else if (msg.what == 101) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                // On failure, the error text is shown and, in mobile mode, a fresh captcha
                // challenge is loaded.
                if (!ResultCodeUtil.isSuccessCode(msg.arg1)) {
                    ToastUtils.showToast(ErrorHandler.errorMessage(msg.arg1), false)
                    updateHumanVerificationVisibility()
                } else if (emailMode) {
                    showAccountAlert()
                } else {
                    MessageUtils.showVerifyCodeSent(maskedAccount)
                }
                // The 60-second countdown starts for the current channel after every send result,
                // success or failure.
                if (emailMode) {
                    emailCountdown = 60
                    sendEmptyMessageDelayed(1002, 1000L)
                    updateEmailCountdownText(emailCountdown)
                } else {
                    mobileCountdown = 60
                    sendEmptyMessageDelayed(1001, 1000L)
                    updateMobileCountdownText(mobileCountdown)
                }
            } else if (msg.what == 102) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                // A success opens the next step, or returns the ticket directly in bind mode; any
                // failure keeps the user here with a fresh captcha.
                if (!ResultCodeUtil.isSuccessCode(msg.arg1)) {
                    ToastUtils.showToast(ErrorHandler.errorMessage(msg.arg1), false)
                    updateHumanVerificationVisibility()
                } else if (biometricBind) {
                    finishWithCode()
                } else {
                    startChangeActivity()
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v === mobileVerifyCodeTextView) {
            // isFastClick drops rapid repeat taps, so one tap sends one request.
            if (!ToastUtils.isFastClick()) {
                if (!NetworkUtils.isNetworkAvailable(APP.getContext())) {
                    ToastUtils.showToast(LocalizedStrings.networkUnavailableText(), false)
                    return
                }
                sendVerifyCode(true)
            }
        } else if (v === emailVerifyCodeTextView) {
            if (!ToastUtils.isFastClick()) {
                if (!NetworkUtils.isNetworkAvailable(APP.getContext())) {
                    ToastUtils.showToast(LocalizedStrings.networkUnavailableText(), false)
                    return
                }
                sendVerifyCode(false)
            }
        } else if (v === verificationTextView) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
                progressDialog.setLoadingText(LocalizedStrings.loadingText())
            }
            val verifyCode = verificationCodeEditText.text.toString()
            // Same precedence as sendVerifyCode, with the channel taken from emailMode.
            val verificationScene =
                if (biometricBind) {
                    VerificationScene.DeviceCredentialBind
                } else if (changePassword) {
                    VerificationScene.PasswordUpdate
                } else if (emailMode) {
                    VerificationScene.EmailModify
                } else {
                    VerificationScene.PhoneModify
                }
            CoroutineScope(Dispatchers.IO).launch {
                val result =
                    ServiceLocator.accountBl().checkVerificationCode(
                        if (emailMode) AccountType.Email else AccountType.Mobile,
                        maskedAccount,
                        verificationScene,
                        verifyCode,
                    )
                if (result.isSuccess) {
                    // A success without a ticket is reported as code 997 and ends early, so the
                    // ticket field is never left empty on a success path.
                    if (result.verificationTicket.isEmpty()) {
                        sendHandlerMessage(102, 997)
                        return@launch
                    }
                    // Set before the message is sent, so the handler sees the ticket when it
                    // handles 102.
                    verificationTicket = result.verificationTicket
                }
                sendHandlerMessage(102, result.code)
            }
        } else if (v === changeMethodTextView) {
            // Switching to mobile is always allowed; switching to email needs an email, either the
            // biometric one or the user's bound one.
            if (emailMode) {
                emailMode = false
                changeMethodTextView.text = Html.fromHtml(LocalizedStrings.switchToEmailText())
                showMobileChannel()
            } else {
                val email = if (biometricBind) biometricEmail else CountryCodeUtil.currentUser().email
                if (email.isEmpty()) {
                    return
                }
                emailMode = true
                changeMethodTextView.text = Html.fromHtml(LocalizedStrings.switchToMobileText())
                showEmailChannel()
            }
            // Refreshes the target account and the captcha area for the new channel.
            updateDescription()
            updateHumanVerificationVisibility()
        }
    }

    // 仅在手机号校验且开启人机验证时显示验证区域
    fun updateHumanVerificationVisibility() {
        // In mobile mode, every call clears the token and reloads the challenge, so each failure
        // or channel switch asks for a new human check.
        if (emailMode || !isHumanVerificationEnabled()) {
            humanVerificationTextView.visibility = View.GONE
            verificationWebView.visibility = View.GONE
        } else {
            resetCaptcha()
            updateMobileCountdownText(mobileCountdown)
        }
    }
}
