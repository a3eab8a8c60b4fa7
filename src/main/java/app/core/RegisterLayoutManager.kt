/*
 * Drives one inflated form that serves both sign-up and forgotten-password. The form has two
 * steps: first an email or phone number plus a one-time code, then a name (sign-up only) and two
 * password fields. Click, focus and text listeners validate the fields and report whether the
 * current step is complete through one validity callback. Server calls run in IO coroutines and
 * post their result codes to a handler, which dismisses the loading dialog and reacts on the main
 * thread. The same handler runs per-second cooldowns for the get-code buttons and stores each
 * deadline in preferences so restoreCountdowns can resume it. The ticket obtained by
 * checkVerificationCode, or supplied by applyPasswordResetCredential, is what registerUserAccount
 * and resetPassword later submit, and isResetMode should be set before a code is requested because
 * it picks the server scene.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.MoPasswordResetCredentialEntity
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.user.CountryCodeChooseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Manager for register/forgot password layout
 * Handles view initialization, UI state updates, and validation logic
 */

@Suppress("DEPRECATION")
class RegisterLayoutManager(
    private val activity: Activity
) : View.OnClickListener {

    /**
     * The handler also uses the literal message codes 1001 and 1002 for the mobile and email
     * countdown ticks, so the MSG_ result codes below must stay distinct from those two values.
     */
    companion object {
        // View visibility
        private const val VISIBILITY_GONE = View.GONE
        private const val VISIBILITY_VISIBLE = View.VISIBLE

        // Register types
        private const val REGISTER_TYPE_MOBILE = 1
        /**
         * Email is the type applied in init; applyRegisterType sends every value other than
         * REGISTER_TYPE_MOBILE down its email branch.
         */
        private const val REGISTER_TYPE_EMAIL = 2

        // Handler message types for request results
        private const val MSG_SEND_VERIFY_CODE_WHAT = 101
        private const val MSG_VERIFY_CODE_WHAT = 102
        private const val MSG_RESET_PASSWORD_WHAT = 104
        private const val MSG_REGISTER_ACCOUNT_WHAT = 117

        // Result code reported when no verification ticket is available
        private const val USER_REGISTER_FIELD_CANNOT_BE_EMPTY = 997

        /**
         * Passed to setResult when a reset succeeds and no resultCallback is set.
         */
        private const val RESET_PASSWORD_RESULT_CODE = 200
        /**
         * Request code for the country picker. This class has no result hook of its own, so a
         * chosen code reaches the form only through setCountryCodeText.
         */
        private const val COUNTRY_CODE_SELECT_CODE = 517
    }

    // Views - all lateinit vars for layout views
    val rootView: View
    
    /**
     * Holds either an email or the phone digits without the country code; the code from
     * countryCodeTextView is prepended only when a request is built.
     */
    lateinit var accountEditText: EditText
    lateinit var verifyEditText: EditText
    /**
     * Its text is parsed by AccountInputUtils.getCountryCode every time a phone number is sent or
     * shown, so whatever setCountryCodeText stores is what the server sees.
     */
    private lateinit var countryCodeTextView: TextView
    private lateinit var mobileVerifyTextView: TextView
    private lateinit var emailVerifyTextView: TextView
    private lateinit var mobileLine: TextView
    private lateinit var emailLine: TextView
    private lateinit var phoneTitleTextView: TextView
    private lateinit var nameEditText: EditText
    private lateinit var phoneDivideLine: View
    /**
     * Hidden by showPasswordStep and shown again only by resetToAccountInput; applyRegisterType
     * leaves its visibility alone.
     */
    private lateinit var codeLayout: View
    private lateinit var nameTextView: TextView
    lateinit var passwordEditText: EditText
    lateinit var passwordEditTextTwo: EditText
    /**
     * isSelected on this layout serves as the error highlight; showAccountError sets and clears
     * it.
     */
    private lateinit var accountLayout: View
    private lateinit var passwordLayout: View
    private lateinit var passwordTwoLayout: View
    private lateinit var tipTextView: TextView
    private lateinit var passwordErrorTipTextView: TextView
    private lateinit var passwordErrorTipTextViewTwo: TextView
    private lateinit var humanVerificationTextView: TextView
    private lateinit var nameErrorTextView: TextView
    lateinit var verifyCodeTitleTextView: TextView
    private lateinit var tipImageView: ImageView
    private lateinit var clearImageView: ImageView
    private lateinit var passwordImageView: ImageView
    private lateinit var passwordTwoImageView: ImageView

    // Properties
    var registerType = REGISTER_TYPE_EMAIL
        /**
         * Only applyRegisterType writes it, which keeps this value and the visible fields for
         * mobile or email in step.
         */
        private set
    /**
     * Created in init. isRegistering reads isShowing from it, and every result branch of the
     * handler dismisses it while the activity is still alive.
     */
    private lateinit var progressDialog: LoadingDialog

    // Wait times for verification code
    private var mobileWaitSeconds = 0
    /**
     * Seconds left on the mobile and email cooldowns. While a value is above zero,
     * updateVerifyButton does not re-enable the matching button unless an error is reported. Each
     * handler tick decrements the value by one.
     */
    private var emailWaitSeconds = 0

    // Token sent with the mobile verification code request
    private var mobileToken = ""

    // Presenter for auth operations
    private var presenter: LoginManager? = null

    // Password-reset flow state
    private var resetMode = false
    /**
     * Set when the layout moves to the password step and cleared by resetToAccountInput. It also
     * stops startSmsListeningIfNeeded from dropping the mobile token once the password step is
     * reached.
     */
    private var credentialVerified = false
    /**
     * Set by a successful checkVerificationCode or by applyPasswordResetCredential. It is cleared
     * when a new code is sent successfully, or in resetToAccountInput when a reset credential is
     * dropped. If it is empty when registerUserAccount or resetPassword runs,
     * USER_REGISTER_FIELD_CANNOT_BE_EMPTY is posted and the server is not called.
     */
    private var verificationTicket = ""
    /**
     * When set, its targetValue is sent by resetPassword in place of the typed account.
     */
    private var passwordResetCredential: MoPasswordResetCredentialEntity? = null
    /**
     * Stored by each checkVerificationCode call and run by the handler only on a success code. It
     * is never cleared, so a later success with no new call would run the last stored action.
     */
    private var successAction: (() -> Unit)? = null

    // Callbacks
    private var validityListener: ((Boolean) -> Unit)? = null
    /**
     * Called when the password reset succeeds. When not set, the activity
     * is finished with the result instead.
     * Signature: (accountType, account, countryCode).
     */
    var resultCallback: ((Int, String, String) -> Unit)? = null

    /**
     * Re-parsed from the view on every read, so it always matches the visible country code.
     */
    val countryCode2: String
        get() = AccountInputUtils.getCountryCode(countryCodeTextView)
    /**
     * Whether this manager is hosting the forgot-password flow.
     * False for the register flow.
     */
    var isResetMode: Boolean
        get() = resetMode
        set(value) {
            resetMode = value
        }
    /**
     * Whether the layout has advanced to the password step.
     */
    val isCredentialVerified: Boolean get() = credentialVerified

    /** A registration sent from the password step is waiting for the server's answer. */
    fun isRegistering(): Boolean = credentialVerified && progressDialog.isShowing

    // Handler for countdowns and request results
    private val timerHandler = object : WeakHandler<RegisterLayoutManager>(this) {
        // Every message is handled on the handler's thread. 1001 and 1002 are self-rescheduling
        // countdown ticks. The MSG_ codes carry a server result code in arg1, posted from
        // background coroutines by sendResultMessage.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                1001 -> { // Mobile wait time
                    // Each tick shows the current value and then decrements it. Starting from 60,
                    // the button shows 60s, 59s … 1s over 60 ticks about a second apart; the next
                    // tick finds 0 and takes the else branch, restoring the label.
                    if (mobileWaitSeconds > 0) {
                        updateMobileCountdown(mobileWaitSeconds)
                        mobileWaitSeconds--
                        SPSingleton.getInstance().putInt(
                            "waitTimeRegisterMobile",
                            ((System.currentTimeMillis() / 1000).toInt() + mobileWaitSeconds)
                        )
                        // The stored value is an absolute deadline in epoch seconds (now plus the
                        // seconds left). restoreCountdowns subtracts the current time from it, so
                        // the count survives the manager being recreated.
                        sendEmptyMessageDelayed(1001, 1000)
                    } else {
                        // After the cooldown, the button stays disabled while
                        // isHumanVerificationEnabled() is true and no token has arrived through
                        // updateMobileToken.
                        mobileVerifyTextView.isEnabled = !(isHumanVerificationEnabled() && mobileToken.isEmpty())
                        mobileVerifyTextView.text = Strings.getVerificationCode
                    }
                }
                1002 -> { // Email wait time
                    // Same tick as the mobile one, with its own counter and preference key. The
                    // email button has no token condition, so it is simply re-enabled at zero.
                    if (emailWaitSeconds > 0) {
                        updateEmailCountdown(emailWaitSeconds)
                        emailWaitSeconds--
                        SPSingleton.getInstance().putInt(
                            "waitTimeRegisterEmail",
                            ((System.currentTimeMillis() / 1000).toInt() + emailWaitSeconds)
                        )
                        sendEmptyMessageDelayed(1002, 1000)
                    } else {
                        emailVerifyTextView.isEnabled = true
                        emailVerifyTextView.text = Strings.getVerificationCode
                    }
                }
                MSG_SEND_VERIFY_CODE_WHAT -> { // Send verification code response
                    // The dialog is dismissed only while the activity is alive; otherwise the
                    // dismiss is skipped.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        progressDialog.dismiss()
                    }

                    // For the mobile type, the 60-second cooldown starts whether or not the
                    // request succeeded; only the confirmation toast depends on success.
                    if (registerType == REGISTER_TYPE_MOBILE) {
                        // If response code indicates success
                        if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                            // The toast reads the sent-to message, a space, the country code, a
                            // space, and then the typed number.
                            ToastUtils.showToast(
                                LocalizedStrings.message_code_sent_to() + " " +
                                AccountInputUtils.getCountryCode(countryCodeTextView) + " " + accountEditText.text,
                                false
                            )
                        }

                        // Start mobile countdown
                        mobileWaitSeconds = 60
                        sendEmptyMessage(1001)
                    }

                    // For the email type, the confirmation dialog appears only on success and
                    // while the activity is alive, but the 60-second cooldown starts in every
                    // case.
                    if (registerType == REGISTER_TYPE_EMAIL) {
                        // If response code indicates success
                        if (ResultCodeUtil.isSuccessCode(msg.arg1) && !activity.isFinishing && !activity.isDestroyed) {
                            CommAlertDialog.newBuilder(activity)
                                .setTitle(Strings.labelCodeHasSent)
                                .setMessageTextSize(14)
                                .setStartTextSize(14)
                                .setTitleTextSize(18)
                                .setMessage(LocalizedStrings.message_code_sent_to() + "\n" + accountEditText.text)
                                .setEndText(LocalizedStrings.buttonTitleSure())
                                .show()
                        }

                        // Start email countdown
                        emailWaitSeconds = 60
                        sendEmptyMessage(1002)
                    }
                    // On any failing code, whatever the type, the mapped error is shown.
                    // startSmsListeningIfNeeded may then drop the mobile token so a new human
                    // verification is needed before the next request.
                    if (!ResultCodeUtil.isSuccessCode(msg.arg1)) {
                        ToastUtils.showToast(
                            ErrorHandler.errorMessage(msg.arg1),
                            false
                        )
                        startSmsListeningIfNeeded()
                    }
                }
                MSG_REGISTER_ACCOUNT_WHAT -> { // Register account response
                    // Reached through getOwner(), so the dismiss is skipped if the weak owner is
                    // gone, or once the activity is finishing or destroyed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        getOwner().progressDialog.dismiss()
                    }

                    // On success, the registration is recorded, then logged with the label "email"
                    // or "phone". The same typed account and password are then used to log in
                    // right away.
                    if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                        Analytics.onUserRegistered()
                        EventTracker.logAuthCompleteRegister(
                            if (registerType == REGISTER_TYPE_EMAIL) "email"
                            else "phone", Analytics.pendingAuthHook
                        )
                        ToastUtils.showToast(LocalizedStrings.registerSuccess, false)
                        // The LoginManager is created lazily on the first successful registration
                        // and reused afterwards; isPresenterActive reads its login state.
                        if(presenter == null){
                            presenter = LoginManager( activity )
                        }
                        // Hide error tip
                        tipTextView.visibility = VISIBILITY_GONE
                        // The error text is hidden and the highlight cleared, but tipImageView is
                        // made visible here.
                        tipImageView.visibility = VISIBILITY_VISIBLE
                        accountLayout.isSelected = false
                        clearImageView.visibility = VISIBILITY_GONE
                        // Login based on registration type
                        if (registerType == REGISTER_TYPE_EMAIL) {
                            // Email login sends the raw text. Phone login passes the country code
                            // as a separate argument, whereas registration sent it joined in front
                            // of the number.
                            presenter!!.startEmailLogin(
                                accountEditText.text.toString(),
                                passwordEditText.text.toString()
                            )
                        } else {
                            presenter!!.startPhoneLogin(
                                accountEditText.text.toString(), passwordEditText.text.toString(), AccountInputUtils.getCountryCode(countryCodeTextView)
                            )
                        }
                    } else {
                        // On failure, the mapped error is shown. The step changes only for codes
                        // that isRecoverableCode accepts.
                        ToastUtils.showToast(
                            ErrorHandler.errorMessage(msg.arg1),
                            false
                        )
                        // Go back to the previous step for codes that need the account flow again
                        if (isRecoverableCode(msg.arg1)) {
                            // The host's back handling runs first, then the code field is cleared
                            // so the account step shows no stale code.
                            activity.onBackPressed()
                            verifyEditText.text.clear()
                        }
                        startSmsListeningIfNeeded()
                    }
                }
                MSG_VERIFY_CODE_WHAT -> { // Verify code response
                    if(!activity.isFinishing && !activity.isDestroyed){
                        progressDialog.dismiss()
                    }


                    // A failing code, including USER_REGISTER_FIELD_CANNOT_BE_EMPTY when
                    // ResultCodeUtil treats it as a failure, gets a toast and may drop the mobile
                    // token.
                    if ( !ResultCodeUtil.isSuccessCode( msg.arg1 )) {
                        ToastUtils.showToast(
                            ErrorHandler.errorMessage( msg.arg1 ),
                            false )
                        startSmsListeningIfNeeded()
                    } else {
                        // successAction runs here on the handler's thread, so it can update views.
                        // If no action was stored, nothing happens.
                        if (successAction != null) {
                            successAction!!.invoke()
                        }
                    }
                }
                MSG_RESET_PASSWORD_WHAT -> { // Reset-password response
                    if(!activity.isFinishing && !activity.isDestroyed) {
                        progressDialog.dismiss()
                    }

                    if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                        ToastUtils.showToast(LocalizedStrings.resetPasswordSuccess, false)
                        // The numeric value of the AccountType is sent, not the enum itself, for
                        // both the callback and the intent.
                        val accountType = if (registerType == REGISTER_TYPE_EMAIL)
                            AccountType.Email.value else AccountType.Mobile.value
                        val account = accountEditText.text.toString()
                        val cc = AccountInputUtils.getCountryCode(countryCodeTextView)
                        // If a resultCallback is set, the caller gets the account data and the
                        // activity is left open. Otherwise the activity is finished with the
                        // result.
                        if (resultCallback != null) {
                            resultCallback?.invoke(accountType, account, cc)
                        } else {
                            // The receiving side must read the extras under these exact keys:
                            // "accountType", "account" and "CountryCode".
                            val intent = Intent()
                            intent.putExtra("accountType", accountType)
                            intent.putExtra("account", account)
                            intent.putExtra("CountryCode", cc)
                            // The result code is RESET_PASSWORD_RESULT_CODE, not RESULT_OK.
                            activity.setResult(RESET_PASSWORD_RESULT_CODE, intent)
                            activity.finish()
                        }
                    } else {
                        ToastUtils.showToast(ErrorHandler.errorMessage(msg.arg1), false)
                        // Go back to the previous step for codes that need the account flow again
                        if (isRecoverableCode(msg.arg1)) {
                            activity.onBackPressed()
                            verifyEditText.text.clear()
                        }
                        startSmsListeningIfNeeded()
                    }
                }
            }
        }
    }


    /**
     * The order of steps matters. Every view field is lateinit, so bindViews must run before
     * applyRegisterType, bindListeners and restoreCountdowns touch any view; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    init {
        val layoutInflater = activity.layoutInflater
        // The layout is inflated with no parent, so whoever owns this manager must add rootView to
        // a view hierarchy for it to appear.
        rootView = layoutInflater.inflate(R.layout.register_content_layout, null)

        bindViews()
        // The form starts in the email layout with password and name fields hidden; callers switch
        // to mobile through applyRegisterType.
        applyRegisterType(REGISTER_TYPE_EMAIL)

        progressDialog = LoadingDialog(activity)
        // The dialog is built before any listener can fire, since click handlers and requests call
        // show on it.
        progressDialog.initDialog()

        bindListeners()
        // The country code is set here, after the listeners are bound. If the text watchers on
        // other fields never touch countryCodeTextView, this setText triggers no validation.
        countryCodeTextView.text = AccountInputUtils.getDefaultCountryCode(activity)
        // Runs last so a resumed countdown updates buttons that already exist and have their
        // default labels.
        restoreCountdowns()
    }

    /**
     * Find the layout views and set their texts and hints
     */
    fun bindViews() {
        // Each view is looked up by id and, where needed, given its localized text or hint. The
        // title views reused by showPasswordStep get their account-step texts here.
        accountEditText = rootView.findViewById(R.id.register_mobile_mobile_EditText)
        verifyEditText = rootView.findViewById(R.id.register_mobile_verifyCode_EditText)
        verifyEditText.setHint(
            LocalizedStrings.placeholderInputVerificationCode)
        mobileVerifyTextView = rootView.findViewById(R.id.register_mobile_get_verifyCode_TextView)
        emailVerifyTextView = rootView.findViewById(R.id.register_email_get_verifyCode_TextView)
        mobileLine = rootView.findViewById(R.id.register_mobile_get_verifyCode_line)
        emailLine = rootView.findViewById(R.id.register_email_get_verifyCode_line)
        mobileVerifyTextView.setText(Strings.getVerificationCode)
        emailVerifyTextView.setText(Strings.getVerificationCode)
        countryCodeTextView = rootView.findViewById(R.id.register_country_code_TextView)
        phoneTitleTextView = rootView.findViewById(R.id.register_phone_title_TextView)
        phoneDivideLine = rootView.findViewById(R.id.register_country_divide_TextView)
        nameTextView = rootView.findViewById(R.id.register_name_title_TextView)
        nameTextView.setText(Strings.userNameText)
        nameEditText = rootView.findViewById(R.id.register_name_EditText)
        nameEditText.setHint(Strings.userNameText)
        passwordEditText = rootView.findViewById(R.id.register_password_EditText)
        passwordEditText.setHint(LocalizedStrings.passwordPlaceholder)
        passwordErrorTipTextView = rootView.findViewById(R.id.password_error_tip_TextView)
        passwordErrorTipTextViewTwo = rootView.findViewById(R.id.password_error_tip_Two_TextView)
        passwordEditTextTwo = rootView.findViewById(R.id.register_password1_EditText)
        passwordEditTextTwo.setHint(Strings.confirmPasswordPlaceholder)
        codeLayout = rootView.findViewById(R.id.register_verifyCode_layout)
        tipTextView = rootView.findViewById(R.id.phone_error_tip_TextView)
        tipImageView = rootView.findViewById(R.id.error_tip_ImageView)
        clearImageView = rootView.findViewById(R.id.clear_text_ImageView)
        passwordImageView = rootView.findViewById(R.id.register_password_ImageView)
        passwordTwoImageView = rootView.findViewById(R.id.register_password_two_ImageView)
        accountLayout = rootView.findViewById(R.id.register_account_layout)
        passwordLayout = rootView.findViewById(R.id.register_password_layout)
        passwordTwoLayout = rootView.findViewById(R.id.register_password_two_layout)
        humanVerificationTextView = rootView.findViewById(R.id.register_human_verification_TextView)
        humanVerificationTextView.setText(
            LocalizedStrings.humanMachineVerificationTip)
        nameErrorTextView = rootView.findViewById(R.id.name_error_tip_TextView)
        verifyCodeTitleTextView = rootView.findViewById(R.id.register_verifyCode_title_TextView)
        verifyCodeTitleTextView.setText(
            LocalizedStrings.labelVerificationCode)

        // All five editable fields get the same InputViewHelper setup.
        InputViewHelper.configureInput(accountEditText)
        InputViewHelper.configureInput(verifyEditText)
        InputViewHelper.configureInput(nameEditText)
        InputViewHelper.configureInput(passwordEditText)
        InputViewHelper.configureInput(passwordEditTextTwo)
    }

    /**
     * Both branches hide the password and name fields, so calling this after showPasswordStep
     * hides the password step again. It does not restore accountLayout or codeLayout;
     * resetToAccountInput shows those before calling it.
     */
    fun applyRegisterType(type: Int) {
        registerType = type
        // Show/hide fields based on registration type
        nameTextView.visibility = VISIBILITY_GONE
        nameEditText.visibility = VISIBILITY_GONE

        if (registerType == REGISTER_TYPE_MOBILE) {
            countryCodeTextView.visibility = VISIBILITY_VISIBLE
            phoneDivideLine.visibility = VISIBILITY_VISIBLE
            passwordLayout.visibility = VISIBILITY_GONE
            passwordTwoLayout.visibility = VISIBILITY_GONE
            phoneTitleTextView.text = Strings.labelTextMobile
            accountEditText.setHint(Strings.labelTextMobile)
            mobileVerifyTextView.visibility = VISIBILITY_VISIBLE
            emailVerifyTextView.visibility = VISIBILITY_GONE
            mobileLine.visibility = VISIBILITY_VISIBLE
            emailLine.visibility = VISIBILITY_GONE
            // Switching to mobile, even from mobile, drops any human-verification token, so the
            // mobile button may stay disabled until updateMobileToken supplies a new one. The
            // email branch leaves the token untouched.
            mobileToken = ""
        } else {
            countryCodeTextView.visibility = VISIBILITY_GONE
            phoneDivideLine.visibility = VISIBILITY_GONE
            passwordLayout.visibility = VISIBILITY_GONE
            passwordTwoLayout.visibility = VISIBILITY_GONE
            phoneTitleTextView.text = LocalizedStrings.labelTextEmail
            accountEditText.setHint(LocalizedStrings.labelTextEmail)
            emailVerifyTextView.visibility = VISIBILITY_VISIBLE
            mobileVerifyTextView.visibility = VISIBILITY_GONE
            mobileLine.visibility = VISIBILITY_GONE
            emailLine.visibility = VISIBILITY_VISIBLE
        }
    }

    /**
     * Update country code display
     */
    fun setCountryCodeText(codeText: String) {
        // The text is stored as given, with no checks; it is parsed only when a phone number is
        // later built or shown.
        countryCodeTextView.text = codeText
    }

    // ===== Validation Functions =====
/**
 * Validate phone number or email
 */
fun validateAccount(isShowError: Boolean = true): Boolean {
    // The result drives both the error display and the get-code button. Every path calls
    // updateVerifyButton, so an invalid account always disables the button, and a valid one
    // re-enables it unless a cooldown or a missing token holds it off.
    val account = accountEditText.text.toString()

    if (registerType == REGISTER_TYPE_MOBILE) {
        val countryCode = AccountInputUtils.getCountryCode(countryCodeTextView)
        // Phone numbers are checked against the selected country code, so the same digits can pass
        // for one code and fail for another.
        if (!PhoneNumberValidator.isValidPhoneNumber(countryCode, account)) {
            showAccountError(true, LocalizedStrings.message_invalid_mobile(), isShowError)
            updateVerifyButton(true)
            return false
        }
    } else {
        if (!AccountInputUtils.isValidEmail(account)) {
            showAccountError(true, LocalizedStrings.message_invalid_email(), isShowError)
            updateVerifyButton(true)
            return false
        }
    }

    // The valid path also goes through showAccountError, so with isShowError false the tip icon is
    // hidden as well.
    showAccountError(false, "", isShowError)
    updateVerifyButton(false)
    return true
}

/**
 * Show/hide account error
 */
fun showAccountError(isError: Boolean, text: String = "", isShowError: Boolean = true) {
    // With isShowError false, every tip is hidden whatever isError says. That is why typing, which
    // validates with false, never shows an error, and only losing focus does.
    if (isShowError) {
        if (isError) {
            clearImageView.visibility = VISIBILITY_GONE
            tipImageView.visibility = VISIBILITY_VISIBLE
            tipTextView.visibility = VISIBILITY_VISIBLE
            tipTextView.text = text
        } else {
            tipTextView.visibility = VISIBILITY_GONE
        }
        accountLayout.isSelected = isError
    } else {
        tipImageView.visibility = VISIBILITY_GONE
        tipTextView.visibility = VISIBILITY_GONE
        accountLayout.isSelected = false
    }
}

/**
 * Update verification button state
 */
fun updateVerifyButton(isError: Boolean) {
    if (registerType == REGISTER_TYPE_MOBILE) {
        // While a cooldown is running and there is no error, the button is left as the countdown
        // set it. An error always disables it. For example, with mobileWaitSeconds at 30 a valid
        // account changes nothing, but an invalid one disables the button.
        if (mobileWaitSeconds <= 0 || isError) {
            mobileVerifyTextView.isEnabled = !(
                isError || (isHumanVerificationEnabled() && mobileToken.isEmpty())
            )
        }
    } else if (registerType == REGISTER_TYPE_EMAIL) {
        if (emailWaitSeconds <= 0 || isError) {
            // Same rule for email, without the token condition: a running cooldown is overridden
            // only to disable the button.
            emailVerifyTextView.isEnabled = !isError
        }
    }
}

/**
 * Validate the user name (register flow only) and the password
 */
fun validatePassword(isShowErrorTip: Boolean = true): Boolean {
    // In reset mode no user name is collected
    if (!resetMode) {
        // The name is trimmed first, so a name of only spaces is treated as empty.
        val userName = nameEditText.text.toString().trim()
        // Validate username
        if (userName.isEmpty()) {
            if (isShowErrorTip) {
                nameEditText.isSelected = true
                nameErrorTextView.visibility = VISIBILITY_VISIBLE
                nameErrorTextView.text = LocalizedStrings.message_invalid_name()
            }
            return false
        }
    }
    // Validate password
    if (passwordEditText.text.isEmpty()) {
        // An empty password gets a toast rather than the inline tip, and nothing is highlighted.
        if (isShowErrorTip) {
            ToastUtils.showToast(Strings.emptyPasswordMessage, false)
        }
        return false
    } else if (passwordEditText.text.length < 7) {
        // This branch catches 1 to 6 characters. The length is taken from the untrimmed text, so
        // spaces count toward the minimum of 7.
        if (isShowErrorTip) {
            passwordEditText.isSelected = true
            passwordErrorTipTextView.visibility = VISIBILITY_VISIBLE
            passwordErrorTipTextView.text = LocalizedStrings.messagePasswordShort
        }
        return false
    }
    return true
}

/**
 * Returns true when accountEditText and verifyEditText both have
     * non-empty (trimmed) content. Also notifies [validityListener].
     */
    fun isInputFilled(): Boolean {
        // userName here holds the account text. Only emptiness is checked, not validity, and the
        // listener is notified on every call even when the answer has not changed.
        val userName = accountEditText.text.toString().trim()
        val code = verifyEditText.text.toString().trim()
        if (userName.isEmpty() || code.isEmpty()) {
            validityListener?.invoke(false)
            return false
        } else {
            validityListener?.invoke(true)
            return true
        }
    }
    
/**
 * Check that a verification code was entered and the account is valid
 */
fun validateVerifyCode(): Boolean {
        // The empty-code toast comes first. Only with a code present does validateAccount run,
        // showing its inline tip and updating the button.
        if (verifyEditText.text.isEmpty()) {
            ToastUtils.showToast(
                Strings.emptyVerificationCodeMessage,
                false
            )
            return false
        }

        return validateAccount() // Also validate the phone/email
    }
    
/**
 * Check that both password fields match
 */
fun validatePasswordMatch(isShowErrorTip: Boolean = true): Boolean {
        // The two fields are compared exactly, untrimmed and case-sensitive, so "abc1234" and
        // "abc1234 " do not match.
        if (passwordEditText.text.toString() != passwordEditTextTwo.text.toString()) {
            if (isShowErrorTip) {
                passwordEditTextTwo.isSelected = true
                passwordErrorTipTextViewTwo.visibility = VISIBILITY_VISIBLE
                passwordErrorTipTextViewTwo.text = LocalizedStrings.messagePasswordMismatch
            }
            return false
        }
    return true
    }

    /**
     * This reports password-step completeness only; the account step reports through
     * isInputFilled. In reset mode, validatePassword runs with its tips on, so a short first
     * password can get its inline tip while either field is edited; the first field's own watcher
     * hides that tip again right after.
     */
    fun refreshInputState() {
        // Forgot-password flow: filled and valid password fields are enough
        if (resetMode) {
            val pw1 = passwordEditText.text.toString().trim()
            val pw2 = passwordEditTextTwo.text.toString().trim()
            if (pw1.isNotEmpty() && pw2.isNotEmpty() && validatePassword()) {
                validityListener?.invoke(true)
                return
            }
        }
        // In reset mode this is reached only when the shortcut failed, and then it reports false
        // unless the hidden name field has text. In register mode only emptiness is checked;
        // length and match are left to registerUserAccount.
        val filledNameOk = nameEditText.text.toString().trim().isNotEmpty()
        val filledPwOk = passwordEditText.text.toString().trim().isNotEmpty()
        val filledPwConfirmOk = passwordEditTextTwo.text.toString().trim().isNotEmpty()
        validityListener?.invoke(filledNameOk && filledPwOk && filledPwConfirmOk)
    }

    /**
     * Shows the seconds as, for example, "45s" and keeps the button disabled. A value of zero or
     * below is ignored, which lets the handler's else branch restore the label.
     */
    private fun updateEmailCountdown(second: Int) {
        if (second > 0) {
            emailVerifyTextView.text = "${second}s"
            emailVerifyTextView.isEnabled = false
        }
    }

    private fun updateMobileCountdown(second: Int) {
        if (second > 0) {
            mobileVerifyTextView.text = "${second}s"
            mobileVerifyTextView.isEnabled = false
        }
    }

    /**
     * Asks the server whether the typed code is valid. Before the coroutine starts, it captures
     * the code and builds the credential, which for mobile is the country code text followed
     * directly by the digits. The outcome arrives as MSG_VERIFY_CODE_WHAT, and function runs only
     * on success.
     */
    fun checkVerificationCode(function: () -> Unit) {
        // Ensure loading dialog is shown
        if (!progressDialog.isShowing) {
            progressDialog.show()
            progressDialog.setLoadingText(LocalizedStrings.toastWaitingProgress)
        }
        val capturedVerificationCode = verifyEditText.text.toString()
        // Each call replaces the stored action, so if two checks overlap, both results run the
        // later action.
        successAction = function
        var localCredential = accountEditText.text.toString()
        if (registerType == REGISTER_TYPE_MOBILE) {
            localCredential = AccountInputUtils.getCountryCode(countryCodeTextView) + localCredential
        }
        // This scope is not tied to the activity, and registerType and isResetMode are read when
        // the coroutine runs. The result reaches the main thread only through sendResultMessage.
        CoroutineScope(Dispatchers.IO).launch {
            val staffCredential =
                ServiceLocator.accountBl().checkVerificationCode(
                    if (registerType == REGISTER_TYPE_EMAIL) AccountType.Email else AccountType.Mobile,
                    localCredential,
                    if (isResetMode) VerificationScene.ResetPassword else VerificationScene.RegisterAccount,
                    capturedVerificationCode
                )
            if (staffCredential.isSuccess) {
                // A success with no ticket is posted as USER_REGISTER_FIELD_CANNOT_BE_EMPTY, and
                // verificationTicket keeps its previous value.
                if (staffCredential.verificationTicket.isEmpty()) {
                    // A success without a ticket is reported as an error
                    sendResultMessage(
                        MSG_VERIFY_CODE_WHAT,
                        USER_REGISTER_FIELD_CANNOT_BE_EMPTY
                    )
                    return@launch
                }
                // The ticket is stored before the result is posted, so a successAction that
                // advances to the password step finds it already set.
                verificationTicket = staffCredential.verificationTicket
            }
            // On failure, the server's code is posted and the stored ticket is left unchanged.
            sendResultMessage(MSG_VERIFY_CODE_WHAT, staffCredential.code)
        }
    }
    
    /**
     * Activate the password-reset flow: attach a verified
     * verification-ticket, hide the account+verifyCode fields, and show
     * the password fields. Only allowed in reset mode with a valid
     * credential.
     */
    fun applyPasswordResetCredential(
        credential: MoPasswordResetCredentialEntity,
        phone: String,
        countryCode: String
    ) {
        // check throws IllegalStateException if reset mode is off or the credential is not valid,
        // so isResetMode must be set to true before this call.
        check(resetMode && credential.isValid)
        // The type is forced to mobile, which also clears mobileToken, before the phone and
        // country code are filled in.
        applyRegisterType(REGISTER_TYPE_MOBILE)
        accountEditText.setText(phone)
        setCountryCodeText(countryCode)
        passwordResetCredential = credential
        verificationTicket = credential.verificationTicket
        // The layout advances without any code being entered. refreshInputState then reports false
        // until both password fields are filled and valid.
        showPasswordStep()
        credentialVerified = true
        refreshInputState()
    }

    /**
     * Set the listener notified whether the current step's input is complete
     */
    fun setOnValidityChangedListener(listener: (Boolean) -> Unit) {
        // Only one listener is kept; a later call replaces the earlier one.
        validityListener = listener
    }

    /**
     * Bind event listeners for interactive views
     */
    fun bindListeners() {
        // Every click goes to onClick, which tells the views apart by identity.
        mobileVerifyTextView.setOnClickListener(this)
        emailVerifyTextView.setOnClickListener(this)
        clearImageView.setOnClickListener(this)
        countryCodeTextView.setOnClickListener(this)
        passwordImageView.setOnClickListener(this)
        passwordTwoImageView.setOnClickListener(this)

        // Gaining focus with text present shows the clear icon and hides the error. Losing focus
        // runs the full validation with tips on and hides the clear icon.
        accountEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (accountEditText.text.isNotEmpty()) {
                    clearImageView.visibility = VISIBILITY_VISIBLE
                    showAccountError(false, "", true)
                }
            } else {
                validateAccount()
                clearImageView.visibility = VISIBILITY_GONE
            }
        }

        verifyEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // Any edit to the code recomputes the account step's completeness and removes the
                // code field's highlight.
                isInputFilled()
                codeLayout.isSelected = false
            }
        })
        // Both eye icons start unselected, which togglePasswordVisibility reads as masked; the
        // first click reveals the text.
        passwordImageView.isSelected = false
        passwordTwoImageView.isSelected = false
        accountEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: android.text.Editable?) {
                // Account edits validate silently. An empty field skips validation and disables
                // the get-code button directly.
                isInputFilled()
                if (accountEditText.text.isNotEmpty()) {
                    validateAccount(false)
                } else {
                    showAccountError(false, "", true)
                    updateVerifyButton(true)
                }
                // The tip icon is hidden after every edit, on top of the hiding already done by
                // the silent validation. The clear icon follows whether the field has text.
                tipImageView.visibility = VISIBILITY_GONE
                if (accountEditText.text.isNotEmpty()) {
                    clearImageView.visibility = VISIBILITY_VISIBLE
                } else {
                    clearImageView.visibility = VISIBILITY_GONE
                }
            }

        })

        nameEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Input longer than 30 characters gets a toast and is cut to its first 30; pasting 35
            // characters keeps the first 30. The setText call runs this watcher again with exactly
            // 30 characters, which matches neither branch.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputLength = s!!.length
                if (inputLength > 30) {
                    ToastUtils.showToast(Strings.maxInput30TextMessage, false)
                    val maxText = s.toString().substring(0, 30)
                    nameEditText.setText(maxText)
                    // Set cursor to the end of the new text
                    nameEditText.setSelection(maxText.length)
                    return
                } else {
                    // Only below 30 characters are the name error and highlight cleared; at
                    // exactly 30 they stay as they were.
                    if (s.length < 30) {
                        nameErrorTextView.visibility = VISIBILITY_GONE
                        nameEditText.isSelected = false
                    }
                }
            }

            // Every name change refreshes the password step's completeness.
            override fun afterTextChanged(s: android.text.Editable?) {
                refreshInputState()
            }
        })

        passwordEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Completeness is refreshed first, then the short-password tip and highlight are
            // cleared, so typing removes any tip that validatePassword has just shown.
            override fun afterTextChanged(s: android.text.Editable?) {
                refreshInputState()
                passwordEditText.isSelected = false
                passwordErrorTipTextView.visibility = VISIBILITY_GONE
            }

        })

        // The confirm field clears only its own mismatch tip and highlight on each edit.
        passwordEditTextTwo.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                refreshInputState()
                passwordEditTextTwo.isSelected = false
                passwordErrorTipTextViewTwo.visibility = VISIBILITY_GONE
            }
        })

        // Leaving the first password field shows its errors. In register mode this includes the
        // name error when the name is empty.
        passwordEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validatePassword()
            } else {
                passwordEditText.isSelected = false
                passwordErrorTipTextView.visibility = VISIBILITY_GONE
            }
        }

        passwordEditTextTwo.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // The match check and its tip run only when the password already passes a silent
                // check, so only one error at a time is shown on the confirm field.
                if(validatePassword(false)){
                    validatePasswordMatch()
                }
            } else {
                passwordEditTextTwo.isSelected = false
                passwordErrorTipTextViewTwo.visibility = VISIBILITY_GONE
            }
        }
    }

    /**
     * Restore timer state on init
     */
    fun restoreCountdowns() {
        // Check if we need to restore wait times
        val mobileWaitLeft = SPSingleton.getInstance().getInt(
                "waitTimeRegisterMobile",
                (System.currentTimeMillis() / 1000).toInt()
            ) - (System.currentTimeMillis() / 1000).toInt()

        // The stored deadline minus the current epoch second gives the time left; for example, a
        // deadline of 1000 at second 955 resumes the count at 45. A missing key defaults to now,
        // giving 0, so no countdown starts.
        if (mobileWaitLeft > 0) {
            mobileWaitSeconds = mobileWaitLeft
            timerHandler.sendEmptyMessage(1001)
        }

        // The same restore for the email cooldown, using its own key and counter.
        val emailWaitLeft = SPSingleton.getInstance().getInt(
                "waitTimeRegisterEmail",
                (System.currentTimeMillis() / 1000).toInt()
            ) - (System.currentTimeMillis() / 1000).toInt()

        if (emailWaitLeft > 0) {
            emailWaitSeconds = emailWaitLeft
            timerHandler.sendEmptyMessage(1002)
        }
    }

    /**
     * Tests membership in a fixed set of result codes. Any failing code not listed leaves the user
     * on the current step.
     */
    private fun isRecoverableCode(code: Int): Boolean {
        return code == 521 ||
                code == 522 ||
                code == 1507 ||
                code == 1004 ||
                code == 1005 ||
                code == 1006 ||
                code == 1007 ||
                code == 1008 ||
                code == 1009
    }

    /**
     * Storing the token re-runs a silent validation so the mobile button's enabled state reflects
     * the new token. An empty string, as passed by startSmsListeningIfNeeded, can disable the
     * button again.
     */
    fun updateMobileToken(token: String) {
        mobileToken = token
        validateAccount(false)
    }
    /**
     * Only toggles visibility; showPasswordStep hides this view regardless of what was set here.
     */
    fun setHumanVerificationVisible(visible: Boolean) {
        humanVerificationTextView.visibility = if (visible) VISIBILITY_VISIBLE else VISIBILITY_GONE
    }

    /**
     * After a verification-ticket has been obtained, advance the layout
     * from the “input verification code” step to the “enter new
     * password” step. Shows the password + confirm-password fields and
     * hides the account + verification-code fields.
     */
    fun showPasswordStep() {
        // The account step's title views are reused: phoneTitleTextView becomes the password label
        // and verifyCodeTitleTextView the confirm label. This method does not set
        // credentialVerified; its callers do.
        passwordLayout.visibility = VISIBILITY_VISIBLE
        passwordTwoLayout.visibility = VISIBILITY_VISIBLE
        phoneTitleTextView.text = LocalizedStrings.labelPassword
        verifyCodeTitleTextView.text = Strings.confirmPasswordPlaceholder
        accountLayout.visibility = VISIBILITY_GONE
        codeLayout.visibility = VISIBILITY_GONE
        humanVerificationTextView.visibility = VISIBILITY_GONE
        // In register flow the "Name" field is part of this step
        if (!resetMode) {
            nameTextView.visibility = VISIBILITY_VISIBLE
            nameEditText.visibility = VISIBILITY_VISIBLE
        }
    }

    /**
     * Validate the current verification step (account + verification
     * code) and, on success, advance to the password step. Returns
     * `false` without advancing if validation fails (the helper already
     * shows the appropriate tip / toast).
     */
    fun verifyAndProceed(): Boolean {
        // Checks only that a code is entered and the account is valid; the server is not
        // contacted. verificationTicket may therefore still be empty, and registerUserAccount
        // would then post USER_REGISTER_FIELD_CANNOT_BE_EMPTY.
        if (validateVerifyCode()) {
            showPasswordStep()
            credentialVerified = true
            return true
        }
        return false
    }

    /**
     * Go back to the account-input step: clears a stored password-reset
     * credential and its ticket, and shows the account + verification
     * fields again.
     */
    fun resetToAccountInput() {
        // The ticket and code are cleared only when a reset credential was applied. In the
        // register flow, a ticket from checkVerificationCode is kept across going back.
        if (passwordResetCredential != null) {
            passwordResetCredential = null
            verificationTicket = ""
            verifyEditText.text.clear()
        }
        accountLayout.visibility = VISIBILITY_VISIBLE
        codeLayout.visibility = VISIBILITY_VISIBLE
        // Re-applying the current type hides the password and name fields, restores the title
        // texts it sets, and for mobile drops mobileToken.
        applyRegisterType(registerType)
        credentialVerified = false
    }
    /**
     * Validate inputs and call register API
     */
    fun registerUserAccount() {
        // Nothing is sent unless the name and password pass and both password fields match; each
        // failing check shows its own tip.
        if (validatePassword() && validatePasswordMatch()) {
            // Show loading dialog
            if (!progressDialog.isShowing) {
                progressDialog.show()
                progressDialog.setLoadingText(LocalizedStrings.toastWaitingProgress)
            }

            val accountType = if (registerType == REGISTER_TYPE_EMAIL) AccountType.Email else AccountType.Mobile
            // The nickname is sent untrimmed. Only the field for the chosen type is filled, and
            // the mobile value has the country code joined in front of the digits.
            val userInfo = UserBasicEntity(
                nickname = nameEditText.text.toString(),
                email = if (accountType == AccountType.Email) accountEditText.text.toString() else "",
                mobile = if (accountType == AccountType.Mobile) AccountInputUtils.getCountryCode(countryCodeTextView) + accountEditText.text else "",
            )
            // Register via API
            CoroutineScope(Dispatchers.IO).launch {
                // The ticket is checked when the coroutine runs. Without one,
                // USER_REGISTER_FIELD_CANNOT_BE_EMPTY is posted and the server is not called.
                if (verificationTicket.isEmpty()) {
                    sendResultMessage(
                        MSG_REGISTER_ACCOUNT_WHAT,
                        USER_REGISTER_FIELD_CANNOT_BE_EMPTY,
                    )
                } else {
                    // Register via API
                    val staffCredential =
                        ServiceLocator.accountBl().registerAccount(
                            accountType,
                            verificationTicket,
                            passwordEditText.text.toString(),
                            userInfo,
                        )
                    // The server's code is handed to MSG_REGISTER_ACCOUNT_WHAT, which logs in on
                    // success or may step back on failure.
                    sendResultMessage(MSG_REGISTER_ACCOUNT_WHAT, staffCredential.code)
                }
            }
        }
    }

    /**
     * In the mobile flow, when human verification is required and the
     * password step has not been reached, clears the mobile token and
     * posts an event so a new verification can be requested.
     */
    private fun startSmsListeningIfNeeded() {
        // Does nothing for email, when isHumanVerificationEnabled() is false, or once the password
        // step is reached.
        if (registerType != REGISTER_TYPE_MOBILE || !isHumanVerificationEnabled() || credentialVerified) {
            return
        }
        updateMobileToken("")
        // Clearing the token disables the mobile button. The SmsReadEvent on the default EventBus
        // reaches whatever subscribes to it.
        EventBus.getDefault().post(SmsReadEvent())
    }

    override fun onClick(v: View) {
        // Both get-code buttons share the same guards in order: the fast-click check, then the
        // network check with a toast, then full validation with tips. Each button sends only when
        // the current type matches its own.
        if (v == mobileVerifyTextView) {
            if (!ToastUtils.isFastClick()) {
                if (!NetworkUtils.isNetworkAvailable(APP.getContext())) {
                    ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
                    return
                }
                if (validateAccount()) {
                    val phone = accountEditText.text.toString()
                    if (registerType == REGISTER_TYPE_MOBILE) {
                        // The number sent is the country code text followed directly by the typed
                        // digits.
                        sendVerifyCode(AccountInputUtils.getCountryCode(countryCodeTextView) + phone, true)
                    }
                }
            }
        } else if (v == emailVerifyTextView) {
            if (!ToastUtils.isFastClick()) {
                if (!NetworkUtils.isNetworkAvailable(APP.getContext())) {
                    ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
                    return
                }
                if (validateAccount()) {
                    val email = accountEditText.text.toString()
                    if (registerType == REGISTER_TYPE_EMAIL) {
                        sendVerifyCode(email, false)
                    }
                }
            }
        } else if (v == countryCodeTextView) {
            // Start country code selection activity
            val intent = Intent(activity, CountryCodeChooseActivity::class.java)
            // The chosen code is not read here; the host has to pass it back through
            // setCountryCodeText.
            activity.startActivityForResult(intent, COUNTRY_CODE_SELECT_CODE)
        } else if (v == passwordImageView) {
            // The icon's current selected state decides the change: unselected reveals the text,
            // selected masks it again.
            togglePasswordVisibility(
                passwordImageView.isSelected,
                passwordImageView,
                passwordEditText
            )
        } else if (v == passwordTwoImageView) {
            togglePasswordVisibility(
                passwordTwoImageView.isSelected,
                passwordTwoImageView,
                passwordEditTextTwo
            )
        } else if (v == clearImageView) {
            // Clearing the text triggers the account watcher, which disables the get-code button,
            // hides the error and hides this clear icon.
            accountEditText.setText("")
        }
    }




    /**
     * Reset-password flow: after validating the new password fields,
     * submit the reset endpoint with the previously-issued ticket +
     * the new password, and post the outcome as [MSG_RESET_PASSWORD_WHAT].
     */
    fun resetPassword() {
        // Nothing is sent unless the new password passes (no name is required in reset mode) and
        // both fields match. The dialog is shown only while the activity is alive.
        if (validatePassword() && validatePasswordMatch()) {
            if (!progressDialog.isShowing && !activity.isDestroyed && !activity.isFinishing) {
                progressDialog.show()
                progressDialog.setLoadingText(LocalizedStrings.messagePasswordResetting)
            }
            var targetAccount = accountEditText.text.toString()
            if (registerType == REGISTER_TYPE_MOBILE) {
                targetAccount = AccountInputUtils.getCountryCode(countryCodeTextView) + targetAccount
            }
            CoroutineScope(Dispatchers.IO).launch {
                if (verificationTicket.isEmpty()) {
                    sendResultMessage(
                        MSG_RESET_PASSWORD_WHAT,
                        USER_REGISTER_FIELD_CANNOT_BE_EMPTY,
                    )
                } else {
                    // A stored reset credential's targetValue takes precedence over the typed
                    // account, and the typed mobile number is prefixed with the country code.
                    val result = ServiceLocator.accountBl().resetPassword(
                        if (registerType == REGISTER_TYPE_MOBILE) AccountType.Mobile else AccountType.Email,
                        passwordResetCredential?.targetValue ?: targetAccount,
                        verificationTicket,
                        passwordEditText.text.toString(),
                    )
                    // The server's code is handled by MSG_RESET_PASSWORD_WHAT, which calls back or
                    // finishes the activity on success.
                    sendResultMessage(MSG_RESET_PASSWORD_WHAT, result.code)
                }
            }
        }
    }

    /**
     * Post a background-thread result back to the UI [timerHandler] so
     * the [MSG_SEND_VERIFY_CODE_WHAT]/[MSG_REGISTER_ACCOUNT_WHAT]/[MSG_VERIFY_CODE_WHAT]/[MSG_RESET_PASSWORD_WHAT]
     * handlers process the outcome on the main thread.
     */
    private fun sendResultMessage(what: Int, code: Int) {
        // The result code travels in arg1, the field every MSG_ branch of the handler reads.
        val message = Message().apply {
            this.what = what
            arg1 = code
        }
        timerHandler.sendMessage(message)
    }

    /**
     * Send verification code to server based on registration type
     */
    fun sendVerifyCode(account: String, isMobile: Boolean) {
        // For the mobile type the request carries the current mobileToken; for email it sends an
        // empty token. The scene follows resetMode at the time of the call.
        if (!progressDialog.isShowing) {
            progressDialog.show()
            progressDialog.setLoadingText(LocalizedStrings.message_sending_verify_code())
        }
        val scene =
            if (resetMode) VerificationScene.ResetPassword else VerificationScene.RegisterAccount
        if (isMobile) {
            // Mobile requests carry the current mobile token
            CoroutineScope(Dispatchers.IO).launch {
                val result = ServiceLocator.accountBl()
                    .sendVerificationCode(AccountType.Mobile, account, scene, mobileToken)
                if (result.isSuccess) {
                    // A successful send drops any earlier ticket, so a ticket for an older code
                    // cannot be submitted.
                    verificationTicket = ""
                }
                sendResultMessage(MSG_SEND_VERIFY_CODE_WHAT, result.code)
            }
            // This tick runs with whatever mobileWaitSeconds holds now; at 0 it only restores the
            // button. The 60-second chain starts when MSG_SEND_VERIFY_CODE_WHAT arrives.
            timerHandler.sendEmptyMessage(1001)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val result = ServiceLocator.accountBl()
                    .sendVerificationCode(AccountType.Email, account, scene, "")
                if (result.isSuccess) {
                    verificationTicket = ""
                }
                sendResultMessage(MSG_SEND_VERIFY_CODE_WHAT, result.code)
            }
            // The same immediate tick for email, which at 0 just re-enables the button until the
            // result starts the cooldown.
            timerHandler.sendEmptyMessage(1002)
        }
    }

    /**
     * isHidePassword true masks the text and false reveals it. The icon's selected state is then
     * flipped, and the cursor is moved back to the end after the transformation changes.
     */
    fun togglePasswordVisibility(isHidePassword: Boolean, viewImageView: ImageView, passwordEditText: EditText) {
        if (isHidePassword) {
            passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            passwordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }

        viewImageView.isSelected = !viewImageView.isSelected
        passwordEditText.setSelection(passwordEditText.text.length)

    }

    /**
     * Returns false until the first successful registration creates the presenter, and afterwards
     * mirrors its isLoginInProgress flag.
     */
    fun isPresenterActive(): Boolean {
        val presenter = presenter
        return presenter?.isLoginInProgress == true
    }
}
