/*
 * A login form that signs a user in with an email address, or with a mobile number plus country
 * code, and a password. onCreate may return early through launchLoading or a redirect to
 * LoginEntryActivity, before any view is bound. Otherwise it binds the views, applies the
 * back-button policy, and prefills the account from intent extras or from the latest login
 * history. The account field's text is stored in mobileAccount or emailAccount according to
 * accountType, and setAccountType restores that text when the mode changes. Each edit rechecks the
 * login button through a silent validateAccount, and a logged-in SessionChangedEvent closes the
 * form with result 256 unless a login was started here.
 */
package com.beltelix.app.wedevotebible.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AccountInputUtils
import app.core.ActivityUtils
import app.core.AuthEntryPolicy
import app.core.CountryCodeUtil
import org.greenrobot.eventbus.EventBus
import app.core.InputViewHelper
import app.core.LocalizedStrings
import app.core.LoginManager
import app.core.NetworkUtils
import app.core.PhoneNumberValidator
import app.core.Analytics
import app.core.ServiceLocator
import app.core.Strings
import app.core.accountBl
import app.core.SessionChangedEvent
import org.greenrobot.eventbus.Subscribe
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.tools.interfaceimpl.TextWatcherImpl
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.LoginEntryTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import com.beltelix.app.wedevotebible.user.loginentry.LoginEntryActivity
import com.beltelix.app.wedevotebible.user.loginentry.accountTypeFor
import com.beltelix.app.wedevotebible.user.CountryCodeChooseActivity
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener, and onClick picks the action by comparing the clicked
 * view by identity with the bound views.
 */
class LoginActivity : RootActivity(), View.OnClickListener {

    lateinit var topTitleLayout: CommTopTitleLayout
    lateinit var countryCodeTextView: TextView
    lateinit var accountEditText: AutoCompleteTextView
    lateinit var cleanInputImageView: ImageView
    lateinit var passwordEditText: EditText
    lateinit var pwdVisibleImageView: ImageView
    lateinit var forgetPasswordTextView: TextView
    lateinit var changeMethodLayout: android.view.View
    lateinit var divideLine: android.view.View
    lateinit var loginSwitchTextView: TextView
    lateinit var accountTitleTextView: TextView
    lateinit var passwordTitleTextView: TextView
    lateinit var loginButton: TextView
    lateinit var registerTextView: TextView
    lateinit var tipTextView: TextView
    lateinit var phoneLinearLayout: LinearLayout

    /**
     * Starts true to match the password mask that setAccountType applies; each click on the eye
     * icon flips it before togglePasswordVisibility runs.
     */
    var passwordHidden: Boolean = true
    /**
     * Decides which stored account the text watcher writes to and which validator validateAccount
     * uses; change it through setAccountType so the views follow.
     */
    private var accountType: AccountType = AccountType.Email
    lateinit var loginManager: LoginManager
    /**
     * Text kept per mode, so switching between mobile and email puts back what was typed in each.
     */
    var mobileAccount: String? = null
    var emailAccount: String? = null
    var groupId: String = ""
    var groupInviteUrl: String = ""
    var authTriggerHook: String = ""
    /**
     * Set when the login button is pressed and cleared when there is no network or when register
     * is opened; onSessionChanged reads it to decide whether to close.
     */
    var loginInProgress: Boolean = false
    /**
     * Set only by the redirect, so finish skips the downward exit animation and onDestroy skips
     * unregistering a subscriber that was never registered.
     */
    var loginEntryLaunched: Boolean = false

    private fun bindViews() {
        topTitleLayout = findViewById(R.id.login_top_title_layout)
        topTitleLayout.setTitle(Strings.buttonTitleLogin)

        countryCodeTextView = findViewById(R.id.login_country_code_Layout)
        accountEditText = findViewById(R.id.login_account_EditText)
        accountEditText.hint = Strings.labelTextMobile

        cleanInputImageView = findViewById(R.id.login_clean_input_ImageView)
        passwordEditText = findViewById(R.id.login_password_EditText)
        pwdVisibleImageView = findViewById(R.id.login_pwd_visible_ImageView)
        forgetPasswordTextView = findViewById(R.id.login_forget_password_TextView)
        forgetPasswordTextView.text = Strings.forgetPwd

        changeMethodLayout = findViewById(R.id.login_method_Layout)
        divideLine = findViewById(R.id.login_country_divide_TextView)
        loginSwitchTextView = findViewById(R.id.login_switch_TextView)
        accountTitleTextView = findViewById(R.id.login_account_title_TextView)
        passwordTitleTextView = findViewById(R.id.login_password_title_TextView)
        passwordTitleTextView.text = LocalizedStrings.labelPassword

        loginButton = findViewById(R.id.login_login_Button)
        loginButton.text = Strings.buttonTitleLogin

        registerTextView = findViewById(R.id.login_register_TextView)
        registerTextView.text = LocalizedStrings.registerTitle

        tipTextView = findViewById(R.id.phone_error_tip_TextView)
        phoneLinearLayout = findViewById(R.id.phone_email_LinearLayout)

        InputViewHelper.configureInput(accountEditText)
        InputViewHelper.configureInput(passwordEditText)
    }

    private fun setClickListeners() {
        loginButton.setOnClickListener(this)
        cleanInputImageView.setOnClickListener(this)
        pwdVisibleImageView.setOnClickListener(this)
        countryCodeTextView.setOnClickListener(this)
        forgetPasswordTextView.setOnClickListener(this)
        changeMethodLayout.setOnClickListener(this)
        registerTextView.setOnClickListener(this)

        // Every edit stores the text for the current mode, rechecks the login button and hides any
        // error tip; the clear icon shows only while there is text.
        accountEditText.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable) {
                if (accountType == AccountType.Mobile) {
                    mobileAccount = s.toString()
                } else {
                    emailAccount = s.toString()
                }
                updateLoginButtonState()
                setErrorTip(false, "")
                cleanInputImageView.visibility = if (s.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
        })

        passwordEditText.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable) {
                updateLoginButtonState()
            }
        })

        // Leaving the field validates it and shows an error if it fails; returning to a non-empty
        // field brings back the clear icon and hides the tip.
        accountEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateAccount()
                cleanInputImageView.visibility = android.view.View.GONE
            } else if (accountEditText.text.isNotEmpty()) {
                cleanInputImageView.visibility = android.view.View.VISIBLE
                setErrorTip(false, "")
            }
        }
    }

    /**
     * The slide-up entrance is used only when the form was opened from an external link and starts
     * its own task.
     */
    fun applyTransitionIfRoot() {
        if (isOpenedFromExternalLink() && isTaskRoot) {
            overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
        }
    }

    /**
     * With showError false nothing on screen changes, which lets updateLoginButtonState check the
     * input silently. In mobile mode the number is checked against the country code read from
     * countryCodeTextView.
     */
    fun validateAccount(showError: Boolean = true): Boolean {
        val account = accountEditText.text.toString()
        if (accountType == AccountType.Mobile) {
            val countryCode = CountryCodeUtil.getCountryCode(countryCodeTextView)
            if (!PhoneNumberValidator.isValidPhoneNumber(countryCode, account)) {
                if (showError) setErrorTip(true, LocalizedStrings.message_invalid_mobile())
                return false
            }
        } else {
            if (!CountryCodeUtil.isValidEmail(account)) {
                if (showError) setErrorTip(true, LocalizedStrings.message_invalid_email())
                return false
            }
        }
        // A passing check hides any earlier error tip, but only when errors are being shown.
        if (showError) setErrorTip(false)
        return true
    }

    /**
     * Enables the button only when the account is valid for the current mode and the password is
     * not empty; for example, a valid email with an empty password leaves it disabled and returns
     * false.
     */
    fun updateLoginButtonState(): Boolean {
        val validAccount = validateAccount(false)
        val pwdFilled = passwordEditText.text.toString().isNotEmpty()
        return if (validAccount && pwdFilled) {
            loginButton.isEnabled = true
            true
        } else {
            loginButton.isEnabled = false
            false
        }
    }

    /**
     * Takes the account returned by the reset-password screen. An empty account, or a type code
     * that is neither email nor mobile, returns before any view changes.
     */
    fun handleAccountResult(dataIn: android.content.Intent) {
        val account = dataIn.getStringExtra("account") ?: ""
        if (account.isEmpty()) return
        // A missing extra reads as 0 and then falls to whichever branch matches 0, or returns.
        val accountTypeCode = dataIn.getIntExtra("accountType", 0)
        when (accountTypeCode) {
            AccountType.Email.value -> {
                emailAccount = account
                setAccountType(AccountType.Email)
            }
            AccountType.Mobile.value -> {
                mobileAccount = account
                // setAccountType also clears the password, so the user must type it again after
                // returning.
                setAccountType(AccountType.Mobile)
                dataIn.getStringExtra("CountryCode")?.let {
                    if (it.isNotEmpty()) countryCodeTextView.text = it
                }
            }
            else -> return
        }
        // Moves the cursor to the end of the restored account text.
        accountEditText.setSelection(accountEditText.text.length)
        cleanInputImageView.visibility = if (accountEditText.text.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        setErrorTip(false)
        updateLoginButtonState()
    }

    /**
     * A schemed entry (`beltelix://login`) whose configured entry target is the account list goes to
     * `LoginEntryActivity` instead of this form.
     * Returns true when it has launched the entry screen and finished this activity.
     */
    fun redirectToLoginEntryIfNeeded(): Boolean {
        if (intent.data?.scheme != "beltelix" || intent.data?.host != "login") return false
        // Callers can pass this flag to keep the form even when the entry target says otherwise.
        if (intent.getBooleanExtra("ignoreEntryTarget", false)) return false
        // Any exception from the lookup counts as no target, so the form is shown instead.
        val target = runCatching {
            ServiceLocator.accountBl().getLoginEntry().target
        }.getOrNull()
        if (target != LoginEntryTarget.AccountList) return false
        // Set before finish runs, because finish and onDestroy both read it.
        loginEntryLaunched = true
        val entry = Intent(this, LoginEntryActivity::class.java).apply {
            // Forwards all of this activity's extras, so the group and prefill extras reach the
            // entry screen.
            intent?.extras?.let { putExtras(it) }
            putExtra("authExternalEntrance", true)
        }
        startActivity(entry)
        finish()
        return true
    }

    /**
     * Showing an error hides the clear icon, and the selected state of the input row follows the
     * error for styling.
     */
    fun setErrorTip(isError: Boolean, message: String = "") {
        if (isError) {
            cleanInputImageView.visibility = android.view.View.GONE
            tipTextView.visibility = android.view.View.VISIBLE
            tipTextView.text = message
        } else {
            tipTextView.visibility = android.view.View.GONE
        }
        phoneLinearLayout.isSelected = isError
    }

    fun isOpenedFromExternalLink(): Boolean {
        if (intent.getBooleanExtra("authExternalEntrance", false)) return true
        return intent.data?.scheme == "beltelix" && intent.data?.host == "login"
    }

    fun isSwitchFromPeer(): Boolean =
        intent.getBooleanExtra("authSwitchFromPeer", false)

    fun setupBackButton() {
        // The policy decides whether the title shows Back or Close, whether the icon is removed,
        // and whether the register link is visible.
        val policy = AuthEntryPolicy.resolve(isTaskRoot, isSwitchFromPeer(), isOpenedFromExternalLink())
        val label = if (policy.showBack) LocalizedStrings.buttonTitleBack() else LocalizedStrings.buttonTitleClose
        topTitleLayout.backTextView.text = label
        topTitleLayout.backTextView.contentDescription = label
        // Back and Close both just finish, so the exit animation comes from the finish override.
        topTitleLayout.backTextView.setOnClickListener {
            finish()
        }
        if (!policy.showBack) {
            topTitleLayout.backTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        registerTextView.visibility =
            if (policy.showPeerEntry) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun finish() {
        // Computed before super.finish, and skipped after a redirect, so the slide-down exit
        // applies only when the policy asks for it.
        val back = !loginEntryLaunched &&
            AuthEntryPolicy.resolve(isTaskRoot, isSwitchFromPeer(), isOpenedFromExternalLink()).dismissDownward
        super.finish()
        if (back) overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }

    fun togglePasswordVisibility(isHidePassword: Boolean, viewImageView: ImageView, passwordEditText: EditText) {
        if (isHidePassword) {
            passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            passwordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // The icon flips on every call whatever the argument is, so it stays in step only while
        // each call follows one flip of passwordHidden.
        viewImageView.isSelected = !viewImageView.isSelected
        // Puts the cursor back at the end of the password after the transformation method changes.
        val index = passwordEditText.text.length
        passwordEditText.setSelection(index)
    }

    /**
     * Calling setText on the account field fires the text watcher, which writes the same text back
     * into the new mode's store and rechecks the button.
     */
    fun setAccountType(loginType: AccountType) {
        accountType = loginType
        if (loginType == AccountType.Mobile) {
            countryCodeTextView.visibility = android.view.View.VISIBLE

            accountEditText.hint = Strings.labelTextMobile
            accountEditText.inputType = android.text.InputType.TYPE_CLASS_PHONE
            accountEditText.setText(mobileAccount)

            divideLine.visibility = android.view.View.VISIBLE
            loginSwitchTextView.text = Strings.loginEmailButton
            accountTitleTextView.text = Strings.labelTextMobile
            changeMethodLayout.isSelected = false
        } else {
            countryCodeTextView.visibility = android.view.View.GONE

            accountEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            accountEditText.hint = LocalizedStrings.labelTextEmail
            accountEditText.setText(emailAccount)

            divideLine.visibility = android.view.View.GONE
            loginSwitchTextView.text = Strings.loginPhoneButton
            accountTitleTextView.text = LocalizedStrings.labelTextEmail
            changeMethodLayout.isSelected = true
        }
        // The password is cleared and masked on every switch, including the first call from
        // onCreate.
        passwordEditText.setText("")
        passwordEditText.hint = LocalizedStrings.passwordPlaceholder
        passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The country-code picker's result is matched by result code 517 before the request code
        // is checked, and it returns early.
        if (resultCode == 517 && data != null) {
            val code = data.getStringExtra("CountryCode")
            countryCodeTextView.text = code
            return
        }
        // Request and result code 200 come from the reset-password screen started in onClick.
        if (requestCode == 200 && resultCode == 200 && data != null) {
            handleAccountResult(data)
        }
    }

    override fun onClick(v: android.view.View) {
        if (v === loginButton) {
            // Set before the network check, so it is cleared again when the request is never sent.
            loginInProgress = true
            val account = accountEditText.text.toString()
            if (!NetworkUtils.isNetworkAvailable(this)) {
                loginInProgress = false
                ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
                return
            }
            val password = passwordEditText.text.toString()
            // The country code is visible only in mobile mode, so its visibility chooses between
            // phone login and email login.
            if (countryCodeTextView.visibility == android.view.View.VISIBLE) {
                loginManager.startPhoneLogin(account, password, CountryCodeUtil.getCountryCode(countryCodeTextView))
            } else {
                loginManager.startEmailLogin(account, password)
            }
            return
        }
        if (v === forgetPasswordTextView) {
            val intent = Intent(this, ResetPasswordFirstActivity::class.java)
            intent.putExtra("fromEmail", accountType == AccountType.Email)
            intent.putExtra("account", accountEditText.text.toString())
            // Started for result so that a returned account reaches handleAccountResult.
            startActivityForResult(intent, 200)
            return
        }
        if (v === cleanInputImageView) {
            accountEditText.setText("")
            return
        }
        if (v === changeMethodLayout) {
            if (accountType == AccountType.Mobile) setAccountType(AccountType.Email) else setAccountType(AccountType.Mobile)
            return
        }
        if (v === pwdVisibleImageView) {
            passwordHidden = !passwordHidden
            togglePasswordVisibility(passwordHidden, pwdVisibleImageView, passwordEditText)
            return
        }
        if (v === countryCodeTextView) {
            val intent = Intent(this, CountryCodeChooseActivity::class.java)
            startActivityForResult(intent, 517)
            return
        }
        if (v === registerTextView) {
            // Cleared so that a session created from the register screen closes this form through
            // onSessionChanged.
            loginInProgress = false
            Analytics.onUserRegister()
            val jumpIntent = Intent(this, ActivityUtils.getRegisterActivityClass())
            // The group extras come from this activity's own launch intent, not from the new
            // intent.
            val newGroupId = this.intent.getStringExtra("groupId")
            if (newGroupId != null) jumpIntent.putExtra("groupId", newGroupId)
            val newGroupInviteUrl = this.intent.getStringExtra("groupInviteUrl")
            if (newGroupInviteUrl != null) jumpIntent.putExtra("groupInviteUrl", newGroupInviteUrl)
            // Marks the register screen as opened from this form.
            jumpIntent.putExtra("authSwitchFromPeer", true)
            if (authTriggerHook.isNotEmpty()) {
                jumpIntent.putExtra("authTriggerHook", authTriggerHook)
            }
            startActivity(jumpIntent)
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both early returns happen before setContentView, so no views are bound and EventBus is
        // not registered; onDestroy checks the same conditions.
        if (launchLoading()) return
        if (redirectToLoginEntryIfNeeded()) return
        setContentView(R.layout.activity_login_layout)
        bindViews()
        setupBackButton()
        applyTransitionIfRoot()
        // Created after the views are bound, and used only by the login button.
        loginManager = LoginManager(this)

        pwdVisibleImageView.isSelected = false
        setClickListeners()
        EventBus.getDefault().register(this)

        val accountTypeInt = intent.getIntExtra("accountType", 0)

        var countryCode: CharSequence = intent.getStringExtra("CountryCode") ?: ""

        var accountName = intent.getStringExtra("account") ?: ""

        val ignoreLastUser = intent.getBooleanExtra("ignoreLastUser", false)

        // Prefill from the intent extras, else from the last login.
        var loginType = AccountType.Email
        if (!ignoreLastUser && accountName.isNotEmpty() && accountTypeInt == AccountType.Email.value) {
            loginType = AccountType.Email
            emailAccount = accountName
            countryCode = AccountInputUtils.getDefaultCountryCode(this)
        } else if (!ignoreLastUser && accountName.isNotEmpty() && accountTypeInt == AccountType.Mobile.value && countryCode.isNotEmpty()) {
            loginType = AccountType.Mobile
            mobileAccount = accountName
        } else if (!ignoreLastUser) {
            val lastLogin: LoginHistoryEntity? = ServiceLocator.accountBl().getLatestLoginHistory()
            if (lastLogin != null && lastLogin.accountType == AccountType.Email.value && lastLogin.account.isNotEmpty()) {
                loginType = AccountType.Email
                accountName = lastLogin.account
                emailAccount = accountName
                countryCode = AccountInputUtils.getDefaultCountryCode(this)
            } else if (lastLogin != null && lastLogin.accountType == AccountType.Mobile.value && lastLogin.account.isNotEmpty() && lastLogin.countryCode.isNotEmpty()) {
                loginType = AccountType.Mobile
                accountName = lastLogin.account
                countryCode = lastLogin.countryCode
                mobileAccount = accountName
            } else {
                accountName = ""
                countryCode = AccountInputUtils.getDefaultCountryCode(this)
            }
        } else {
            // With ignoreLastUser the mode comes from accountTypeFor, falling back to email, and
            // the field starts empty.
            loginType = accountTypeFor(accountTypeInt, ignoreLastUser) ?: AccountType.Email
            accountName = ""
            countryCode = AccountInputUtils.getDefaultCountryCode(this)
        }
        // The mode is set before the text is filled, so the setText at the end stores the account
        // in the matching field through the watcher.
        setAccountType(loginType)

        val newGroupId = intent.getStringExtra("groupId")
        groupId = newGroupId ?: ""
        val newGroupInviteUrl = intent.getStringExtra("groupInviteUrl")
        groupInviteUrl = newGroupInviteUrl ?: ""

        authTriggerHook = intent.getStringExtra("authTriggerHook") ?: ""
        // The hook is reported to analytics here and also passed on to the register screen in
        // onClick.
        if (authTriggerHook.isNotEmpty()) Analytics.setAuthTriggerHook(authTriggerHook)

        // The country code is written to its view only at this point, after the mode and before
        // the account text.
        countryCodeTextView.text = countryCode
        accountEditText.setText(accountName)
    }

    override fun onDestroy() {
        // Unregisters only when onCreate got past both early returns and actually registered.
        if (!launchLoading() && !loginEntryLaunched) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        // Events for a logged-out session are ignored.
        if (!event.isLoggedIn()) return
        // Close only when the session changed without a login started from this form.
        val deferredSignIn = !loginInProgress
        if (deferredSignIn && !isFinishing && !isDestroyed) {
            // Result 256 tells the caller that a session now exists.
            setResult(256)
            finish()
        }
    }
}
