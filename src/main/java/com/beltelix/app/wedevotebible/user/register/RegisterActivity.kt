/*
 * Runs the sign-up screen. It binds the layout's views, then hands account entry, code checks and
 * account creation to a RegisterLayoutManager, while it keeps the buttons, labels and verification
 * widgets around it in step. A tap on the next button runs a fixed chain of network, code, account
 * and terms checks before the password step opens, and the back action undoes that step.
 * Registration type 1 uses a phone keyboard and may show a Turnstile WebView whose token goes to
 * the manager. Switching types swaps the typed account text through two saved fields. EventBus
 * delivers session and reload events between bindViews and onDestroy, and the title bar, the login
 * link and the exit animation follow AuthEntryPolicy.
 */
package com.beltelix.app.wedevotebible.user.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.core.ActivityUtils
import app.core.Analytics
import app.core.CloudflareCallback
import app.core.AuthEntryPolicy
import app.core.CharacterLimits
import app.core.ThemeUtils
import app.core.loadTurnstile
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.RegisterLayoutManager
import app.core.SessionChangedEvent
import app.core.SmsReadEvent
import app.core.ThemeColors
import app.core.ToastUtils
import app.core.Strings
import app.core.isHumanVerificationEnabled
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterActivity : RootActivity(), View.OnClickListener {

    companion object

    // 视图
    private lateinit var contentLayout: FrameLayout
    private lateinit var titleTextView: CommTopTitleLayout
    private lateinit var nextTextView: TextView
    private lateinit var termsTextView: TextView
    private lateinit var loginTextView: TextView
    private lateinit var registerTypeTextView: TextView
    private lateinit var registerTypeImageView: ImageView
    private lateinit var registerTypeLayout: LinearLayout
    private lateinit var verificationWebView: WebView
    private lateinit var agreeTermsCheckbox: ImageView
    private lateinit var userAgreeLayout: View

    private lateinit var registerLayoutManager: RegisterLayoutManager

    /**
     * These hold the account text of the inactive registration type. Each type switch stores the
     * current field into one and loads the other, so switching back restores what was typed.
     */
    private var savedEmailText: String = ""
    private var savedPhoneText: String = ""
    /**
     * Read from the launch intent in onCreate. When it is not empty it is tracked once, and
     * openLoginPage forwards it to the login screen.
     */
    private var authTriggerHook: String = ""

    /** 初始化注册布局管理器并绑定视图 */
    private fun setupRegisterLayout() {
        // Uses the lateinit views found in bindViews, so bindViews must already have run.
        bindClickListeners()
        registerLayoutManager = RegisterLayoutManager(this).apply {
            contentLayout.addView(rootView)
            // The next button stays disabled until the manager reports valid input, and bindViews
            // starts it disabled.
            setOnValidityChangedListener { nextTextView.isEnabled = it }
            // Starts with the email keyboard, which matches the type icon selected in bindViews;
            // after that, the type switch in onClick sets the input type.
            accountEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        // Must come after the manager is created, because it writes into accountEditText.
        prefillAccountInput()
        updateVerificationView()
    }

    /** 校验完成后切换到验证码阶段 */
    private fun showVerifiedState() {
        // Nothing changes unless verifyAndProceed returns true, and dispatchBackPressed undoes
        // each of these visibility and label changes.
        if (registerLayoutManager.verifyAndProceed()) {
            userAgreeLayout.visibility = View.GONE
            registerLayoutManager.setHumanVerificationVisible(false)
            verificationWebView.visibility = View.GONE
            registerTypeLayout.visibility = View.GONE
            nextTextView.text = LocalizedStrings.registerTitle
            registerLayoutManager.showPasswordStep()
        }
    }

    private fun openLoginPage() {
        // Forwards the group extras only when they are present, and sets authSwitchFromPeer, the
        // same flag that isSwitchFromPeer reads from this screen's own intent.
        ActivityUtils.startLogin(this, Intent().apply {
            intent.getStringExtra("groupId")?.let { putExtra("groupId", it) }
            intent.getStringExtra("groupInviteUrl")?.let { putExtra("groupInviteUrl", it) }
            putExtra("authSwitchFromPeer", true)
            if (authTriggerHook.isNotEmpty()) {
                putExtra("authTriggerHook", authTriggerHook)
            }
        })
    }

    /** 根据注册方式刷新验证控件状态 */
    private fun updateVerificationView() {
        // Type 1 gets TYPE_CLASS_PHONE in onClick and is the only type that may show human
        // verification here; every other type hides it.
        if (registerLayoutManager.registerType == 1) {
            refreshVerificationState()
        } else {
            registerLayoutManager.setHumanVerificationVisible(false)
            verificationWebView.visibility = View.GONE
        }
    }

    private fun isExternalEntrance(): Boolean {
        return intent.getBooleanExtra("authExternalEntrance", false)
    }

    private fun isSwitchFromPeer(): Boolean {
        return intent.getBooleanExtra("authSwitchFromPeer", false)
    }

    /**
     * Empties the stored token, then refreshVerificationState loads Turnstile again when it is
     * enabled, so each error callback leads to a new challenge.
     */
    private fun clearVerificationToken() {
        registerLayoutManager.updateMobileToken("")
        refreshVerificationState()
    }

    private fun bindClickListeners() {
        nextTextView.setOnClickListener(this)
        registerTypeLayout.setOnClickListener(this)
        agreeTermsCheckbox.setOnClickListener(this)
        loginTextView.setOnClickListener(this)
    }

    /** 初始化控件并设置文本与初始状态 */
    fun bindViews() {
        loginTextView = findViewById(R.id.register_login_TextView)
        loginTextView.text  = Strings.buttonTitleLogin
        contentLayout = findViewById(R.id.register_content_layout)

        termsTextView = findViewById(R.id.register_terms_policy_textView)
        // setupTermsText writes into termsTextView, so that view must be found first.
        setupTermsText(this)

        agreeTermsCheckbox = findViewById(R.id.agree_terms_checkbox)

        titleTextView = findViewById(R.id.register_top_title_layout)
        titleTextView.setTitle(LocalizedStrings.registerTitle)

        nextTextView = findViewById(R.id.register_next_TextView)
        userAgreeLayout = findViewById(R.id.register_user_agree_layout)
        nextTextView.text = Strings.buttonTitleNextStep

        registerTypeLayout = findViewById(R.id.register_type_change_Layout)
        registerTypeTextView = findViewById(R.id.register_type_change_TextView)
        registerTypeTextView.text = LocalizedStrings.buttonRegisterEmail

        registerTypeImageView = findViewById(R.id.register_type_change_ImageView)
        // Initial state: the terms box is unchecked, the email type icon is selected and the next
        // button is disabled until the manager's validity listener turns it on.
        agreeTermsCheckbox.isSelected = false
        registerTypeImageView.isSelected = true
        nextTextView.isEnabled = false
        verificationWebView = findViewById(R.id.register_verification_WebView)

        // Events can arrive from here on, before registerLayoutManager exists, which is why
        // onSessionChanged checks isInitialized.
        EventBus.getDefault().register(this)
        setupTitleBar()
    }

    /** 用户已提交邮箱时，跳转注册页恢复展示同一账号 */
    fun prefillAccountInput() {
        // Prefills only for an email account passed in the intent, only when that extra is not
        // empty and only when the field is still empty, and leaves the cursor at the end.
        if (intent.getIntExtra("accountType", 0) != AccountType.Email.value) {
            return
        }
        val email = intent.getStringExtra("account").orEmpty()
        if (email.isEmpty()) {
            return
        }
        if (registerLayoutManager.accountEditText.text.isNotEmpty()) {
            return
        }
        registerLayoutManager.accountEditText.setText(email)
        registerLayoutManager.accountEditText.setSelection(email.length)
    }

    /**
     * 设置用户协议和隐私政策链接
     * @param messageTextView 要设置文本的TextView
     */
    fun setupAgreementLinks(messageTextView: TextView) {
        // 获取字符串资源
        val terms = LocalizedStrings.readAndAgreeProtocolMessage
        // Builds the same three strings and the same join as setupTermsText, but the spans here
        // are anonymous and drawn without underline, while the terms line uses the underlined span
        // classes.
        val agree = LocalizedStrings.buttonUserProtocol
        val policy = LocalizedStrings.button_title_privacy_policy()

        // 计算各字符串长度
        val len1 = terms.length
        val len2 = agree.length
        val len3 = policy.length

        // 构建完整的SpannableString
        val spannableString = SpannableString(
            terms + " " + agree + " & " + policy
        )
        // 创建用户协议点击事件
        val userProtocolSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ToastUtils.openUserAgreement(this@RegisterActivity)
            }

            /**
             * 设置文本绘制样式，修改颜色和下划线
             * @param ds TextPaint用于控制文本的风格和属性
             */
            override fun updateDrawState(ds: TextPaint) {
                // 设置文字颜色
                ds.color = ThemeUtils.getAttrColor(this@RegisterActivity, R.attr.theme_blue_06_color)
                // 禁用下划线
                ds.isUnderlineText = false
            }
        }

        // 创建隐私政策点击事件
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ToastUtils.openPrivacyPolicy(this@RegisterActivity)
            }

            /**
             * 设置文本绘制样式，修改颜色和下划线
             * @param ds TextPaint用于控制文本的风格和属性
             */
            override fun updateDrawState(ds: TextPaint) {
                // 设置文字颜色
                ds.color = ThemeUtils.getAttrColor(this@RegisterActivity, R.attr.theme_blue_06_color)
                // 禁用下划线
                ds.isUnderlineText = false
            }
        }

        // 设置点击事件范围，从同意开始到隐私政策结束
        spannableString.setSpan(
            userProtocolSpan, len1 + 1, len1 + len2 + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Offsets follow the joined text terms + " " + agree + " & " + policy. For example, with
        // terms of 10 chars, agree of 5 and policy of 6, the user span covers 11 until 16, and the
        // policy span starts at 10+5+4 = 19, after space, ampersand and space, and ends at 25, the
        // full length.
        spannableString.setSpan(
            privacyPolicySpan, len1 + len2 + 4, len1 + len2 + 4 + len3,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 设置可点击性并设置自定义点击处理程序
        messageTextView.movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod sends taps on the text to the spans' onClick; without it the spans
        // only change how the text is drawn.
        messageTextView.setText(spannableString)
    }

    /** 设置条款与政策下方的文案链接 */
    fun setupTermsText(activity: Activity) {
        val terms = LocalizedStrings.readAndAgreeProtocolMessage
        val agree = LocalizedStrings.buttonUserProtocol
        val policy = LocalizedStrings.button_title_privacy_policy()

        // 计算各字符串长度
        val len1 = terms.length
        val len2 = agree.length
        val len3 = policy.length

        val spannableString = SpannableString(
            terms + " " + agree + " & " + policy
        )
        // Each span gets this activity twice: once to open the page and once to look up the theme
        // color.
        val userProtocolSpan = UserAgreementSpan(activity, this)
        val privacyPolicySpan = PrivacyPolicySpan(activity, this)
        spannableString.setSpan(
            userProtocolSpan, len1 + 1, len1 + len2 + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The same offsets as in setupAgreementLinks; the +4 skips the space before agree's end
        // plus the " & " separator.
        spannableString.setSpan(
            privacyPolicySpan, len1 + len2 + 4, len1 + len2 + 4 + len3,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 设置可点击性并设置自定义点击处理程序
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
        termsTextView.setText(spannableString)
    }

    /** 未勾选条款时弹窗要求接受条款与政策 */
    fun showAgreeDialog() {
        val builder = CommAlertDialog.Companion
        val baseDialog = builder.newBuilder(this)
        // The title joins both link labels with &, and setupAgreementLinks later replaces the
        // plain message.
        val dialog = baseDialog.setTitle(LocalizedStrings.buttonUserProtocol+"&"+LocalizedStrings.button_title_privacy_policy())
            .setMessage(Strings.agreeTermsToast)
            .setEndText(LocalizedStrings.agreePlanButton)
            .setStartText(Strings.cancel())
            .setOnViewClickListener { dialog, view, which ->
                if (which == 2) {
                    // When which is 2, the terms box is ticked and the same verification-code
                    // check as the next button runs at once.
                    agreeTermsCheckbox.isSelected = true
                    registerLayoutManager.checkVerificationCode { showVerifiedState() }
                }
            }
            .build()
        dialog.show()
        // Overwrites the builder's plain message with the clickable agreement text.
        setupAgreementLinks(dialog.messageTextView)

        val params = dialog.window!!.attributes
        // Dims the window behind the dialog to a quarter, using dimming in place of blur.
        params.dimAmount = 0.25f
        dialog.window?.attributes=params

        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /** 显示 Cloudflare Turnstile 验证 WebView */
    private fun showVerificationWebView() {
        registerLayoutManager.setHumanVerificationVisible(true)
        verificationWebView.visibility = View.VISIBLE
        // Each call loads Turnstile again. A received token is stored in the manager, and an error
        // clears it and reloads through clearVerificationToken.
        loadTurnstile(verificationWebView,this, object : CloudflareCallback {
            override fun onTokenReceived(token: String) {
                registerLayoutManager.updateMobileToken(token)
            }

            override fun onErrorReceived(errorMsg: String) {
                clearVerificationToken()
            }
        })
    }

    /**
     * 根据配置刷新验证控件可见状态
     */
    private fun refreshVerificationState(){
        // Called for phone mode by updateVerificationView and the type switch, but also by the
        // reload event and the error path whatever the current type.
        if (isHumanVerificationEnabled()) {
            showVerificationWebView()
        } else {
            registerLayoutManager.setHumanVerificationVisible(false)
            verificationWebView.visibility = View.GONE
        }
    }

    /** 监听人机验证重新加载事件以刷新验证 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnReloadCloudflareTurnstile(event: SmsReadEvent) {
        // Reloads whatever the current registration type is.
        refreshVerificationState()
    }

    /** 初始化标题栏样式 */
    private fun setupTitleBar() {
        // The policy depends on whether this is the task root and on two intent flags, and finish
        // resolves the same inputs again for the exit animation.
        val entryPolicy = AuthEntryPolicy.resolve(
            isTaskRoot,
            isSwitchFromPeer(),
            isExternalEntrance()
        )
        val navTitle = if (entryPolicy.showBack) LocalizedStrings.buttonTitleBack() else LocalizedStrings.buttonTitleClose
        titleTextView.backTextView.text = navTitle
        titleTextView.backTextView.contentDescription = navTitle
        titleTextView.backTextView.setOnClickListener {
            finish()
        }
        // Without the back arrow, all compound drawables are removed so that only the close label
        // shows.
        if (!entryPolicy.showBack) {
            titleTextView.backTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        loginTextView.isVisible = entryPolicy.showPeerEntry
    }

    /** 释放事件总线资源 */
    override fun onDestroy() {
        // Pairs with the registration in bindViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        if (event.isLoggedIn()) {
            // A login while the manager reports isRegistering is ignored and the screen stays
            // open; any other login returns result 256 and closes it.
            if (::registerLayoutManager.isInitialized && registerLayoutManager.isRegistering()) {
                return
            }
            setResult(256)
            finish()
        }
    }

    /** 拦截页面返回请求以处理验证流程 */
    override fun dispatchBackPressed() {
        // After the credentials are verified, back returns to the account step instead of leaving.
        // These steps restore what showVerifiedState hid and reset the button and code labels.
        if (registerLayoutManager.isCredentialVerified) {
            registerLayoutManager.resetToAccountInput()
            updateVerificationView()
            userAgreeLayout.visibility = View.VISIBLE
            registerTypeLayout.visibility = View.VISIBLE
            nextTextView.text = Strings.buttonTitleNextStep
            registerLayoutManager.isInputFilled()
            registerLayoutManager.verifyCodeTitleTextView.text =
                LocalizedStrings.labelVerificationCode
        } else {
            super.dispatchBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading returns true, onCreate stops here, before the layout is inflated or
        // any view is bound.
        if (launchLoading()) return

        authTriggerHook = intent.getStringExtra("authTriggerHook").orEmpty()
        if (authTriggerHook.isNotEmpty()) Analytics.trackAuthTrigger(authTriggerHook, "")
        // bindViews needs the content view set, and setupRegisterLayout needs bindViews to be
        // done.
        val contentView = layoutInflater.inflate(R.layout.activity_register, null)
        setContentView(contentView)
        bindViews()
        setupRegisterLayout()
    }
    /**
     * 处理页面内按钮点击事件
     */
    override fun onClick(v: View) {
        if (v == loginTextView) {
            openLoginPage()
            return
        }
        // 处理同意条款勾选框点击
        if (v == agreeTermsCheckbox) {
            agreeTermsCheckbox.isSelected = !agreeTermsCheckbox.isSelected
            return
        }

        // 处理下一步按钮点击
        if (v == nextTextView) {
            // 检查网络连接
            if (!NetworkUtils.isConnected(APP.getContext())) {
                ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
                return
            }

            // Once the credentials are verified, the same button registers the account. Before
            // that, the code, account and terms checks below run in order, and any failure ends
            // the click.
            if (registerLayoutManager.isCredentialVerified) {
                registerLayoutManager.registerUserAccount()
                return
            }
            if (!registerLayoutManager.validateVerifyCode()) {
                return
            }
            if (!registerLayoutManager.validateAccount()) {
                return
            }
            // 如果未同意条款，显示同意对话框
            if (!agreeTermsCheckbox.isSelected) {
                // If the terms box is unchecked, the dialog opens, and its accept path runs
                // checkVerificationCode itself.
                showAgreeDialog()
                return
            }

            registerLayoutManager.checkVerificationCode { showVerifiedState() }
            return
        }

        // 处理注册类型切换
        if (v == registerTypeLayout) {

            // Every type switch clears the typed code and resets the code button before the mode
            // changes.
            registerLayoutManager.verifyEditText.setText("")
            registerLayoutManager.updateVerifyButton(true)
            // 切换到邮箱注册
            if (registerLayoutManager.registerType == 1) {
                // Going from type 1 to 2 hides verification, saves the phone text and restores the
                // saved email text with an email keyboard.
                registerLayoutManager.applyRegisterType(2)
                registerLayoutManager.setHumanVerificationVisible(false)
                verificationWebView.visibility = View.GONE
                registerTypeTextView.text = LocalizedStrings.buttonRegisterEmail

                // 保存当前手机号，切换输入框内容为邮箱
                savedPhoneText =
                    registerLayoutManager.accountEditText.text?.trim()
                        .toString()
                registerLayoutManager.accountEditText.setText(savedEmailText)
                registerLayoutManager.accountEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

                registerTypeImageView.isSelected = true
            } else { // 切换到手机号注册
                // Any other type switches to 1, which may show Turnstile, saves the email text and
                // restores the saved phone text with a phone keyboard.
                registerLayoutManager.applyRegisterType(1)
                refreshVerificationState()
                registerTypeTextView.text = LocalizedStrings.buttonRegisterPhone

                // 保存当前邮箱，切换输入框内容为手机号
                savedEmailText =
                    registerLayoutManager.accountEditText.text?.trim()
                        .toString()
                registerLayoutManager.accountEditText.setText(savedPhoneText)
                registerLayoutManager.accountEditText.inputType = InputType.TYPE_CLASS_PHONE

                registerTypeImageView.isSelected = false
            }
        }
    }

    /** 返回或关闭页面时播放关闭动画 */
    override fun finish() {
        // Resolved before super.finish. When dismissDownward is true, the transition set right
        // after finish slides the screen to the bottom.
        val shouldAnimateBack = AuthEntryPolicy.resolve(
            isTaskRoot,
            isSwitchFromPeer(),
            isExternalEntrance()
        ).dismissDownward
        super.finish()
        if (shouldAnimateBack) {
            overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
        }
    }

    /** 处理国家区号选择回传结果 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 517 with data present passes its CountryCode extra to the manager.
        if (resultCode == 517 && data != null) {
            val countryCode = data.getStringExtra("CountryCode")
            registerLayoutManager.setCountryCodeText(countryCode)
        }
    }
}
