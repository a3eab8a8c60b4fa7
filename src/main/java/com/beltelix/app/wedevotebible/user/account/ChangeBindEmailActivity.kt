/*
 * Lets the user enter an email address, request a verification code for it, and then bind that
 * address to the current account or replace the one already bound. Button clicks start network
 * calls on IO coroutines, and each call reports its result code back to the main-thread handler
 * through sendMessageToHandler. The handler dismisses the loading dialog, shows toasts, and runs a
 * 60-second resend countdown by posting a message to itself once a second. The countdown and
 * countingDown fields are shared by the handler, the text watchers and the button-state helpers.
 * Binding takes two steps: checkVerificationCode returns a ticket, and updateCurrentUserEmail then
 * uses that ticket.
 */
package com.beltelix.app.wedevotebible.user.account

import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.core.CountryCodeUtil
import app.core.ErrorHandler
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.ResultCodeUtil
import app.core.ServiceLocator
import app.core.SessionBl
import app.core.ToastUtils
import app.core.WeakHandler
import app.core.accountBl
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 绑定邮箱和修改绑定邮箱
 */
class ChangeBindEmailActivity : RootActivity(), View.OnClickListener {
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var mailEditText: EditText
    private lateinit var verifyCodeEditText: EditText
    private lateinit var getVerifyTextView: TextView
    private lateinit var bindButton: Button

    private lateinit var progressDialog: LoadingDialog
    /**
     * Cleared when a code is sent successfully, set from a successful check, then passed to
     * updateCurrentUserEmail.
     */
    private var verificationTicket: String = ""

    /**
     * Seconds left before another code can be requested; each handler tick lowers it by one, and
     * editing the email sets it to 0, which ends the countdown at the next tick.
     */
    private var countdown: Int = 0
    /**
     * While true, the get-code button stays disabled even when the email is valid.
     */
    private var countingDown: Boolean = false

    /**
     * Created while the activity is being built, so messages are handled on the main thread; get()
     * is how each branch reaches the activity.
     */
    private val handler = object : WeakHandler<ChangeBindEmailActivity>(this) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // This one message code carries the bind result whether it succeeded or failed; arg1
            // holds the result code.
            if (msg.what == Message_Changed_Success) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }

                // On success the caller receives result code 200 and the screen closes; on failure
                // the screen stays open with an error toast.
                if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                    ToastUtils.show(LocalizedStrings.messageUpdateSuccess(), false)
                    get()!!.setResult(200)
                    get()!!.onBackPressed()
                } else {
                    ToastUtils.show(ErrorHandler.errorMessage(msg.arg1), false)
                }

                return
            }

            if (msg.what == Message_GetVerificationCode) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }

                if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                    // On success the typed address is passed to ToastUtils.rememberEmail.
                    ToastUtils.rememberEmail(get()!!.mailEditText.text.toString())
                } else {
                    ToastUtils.show(ErrorHandler.errorMessage(msg.arg1), false)
                }

                get()!!.countdown = 60
                sendEmptyMessage(Message_CountdownTimer)
                return
            }

            if (msg.what == Message_CountdownTimer) {
                // Example: countdown 60 shows 60, drops to 59 and reposts after 1000 ms; the tick
                // showing 1 drops it to 0, and the next tick goes to the reset below.
                if (get()!!.countdown > 0) {
                    get()!!.startCountdownTimer(get()!!.countdown)
                    get()!!.countdown--
                    sendEmptyMessageDelayed(Message_CountdownTimer, 1000)
                    return
                }

                get()!!.setCountingDown(false)
                get()!!.updateGetVerifyButtonState()
                get()!!.getVerifyTextView.text = LocalizedStrings.buttonTitleGetVerificationCode()
            }
        }
    }

    /**
     * Packs the message kind into what and the server result code into arg1; this can be called
     * from the IO coroutine because the handler queues the message on its own thread.
     */
    private fun sendMessageToHandler(what: Int, code: Int) {
        val msg = Message()
        msg.what = what
        msg.arg1 = code
        handler.sendMessage(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, onCreate stops before the layout is inflated, so none of the
        // view fields are set.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_change_bind_email_layout)

        initViews()
        setupListeners()

        progressDialog = LoadingDialog(this, LocalizedStrings.toastWaitingProgress)
        // Both actions start disabled; the text watchers enable them once the input allows.
        bindButton.isEnabled = false
        getVerifyTextView.isEnabled = false

        // With no email on the account, the title and button use the bind wording; otherwise the
        // title from the layout and the confirm label remain.
        if (CountryCodeUtil.currentUser().email.isEmpty()) {
            titleLayout.setTitle(LocalizedStrings.bindEmail)
            bindButton.text = LocalizedStrings.bindEmail
        }
    }

    override fun finish() {
        ToastUtils.cancel(this)
        super.finish()
    }

    private fun setupListeners() {
        bindButton.setOnClickListener(this)
        getVerifyTextView.setOnClickListener(this)

        verifyCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateBindButtonState()
            }
        })

        // Changing the address cancels a running countdown, so a code can be requested at once for
        // the new address.
        mailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                countdown = 0
                getVerifyTextView.text = LocalizedStrings.buttonTitleGetVerificationCode()
                setCountingDown(false)
                updateGetVerifyButtonState()
                updateBindButtonState()
            }
        })
    }

    override fun onClick(v: View) {
        if (v === getVerifyTextView) {
            // Without a connection only a toast is shown; no dialog or request is started.
            if (!NetworkUtils.isNetworkAvailable(APP.appContext)) {
                ToastUtils.show(LocalizedStrings.messageNoConnection, false)
                return
            }

            progressDialog.show()
            // Each click creates its own IO scope; the result comes back only through the handler.
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                // Requests a code for the typed address in the EmailModify scene, with an empty
                // string as the last argument.
                val result = ServiceLocator.accountBl().sendVerificationCode(
                    AccountType.Email,
                    mailEditText.text.toString(),
                    VerificationScene.EmailModify,
                    "",
                )
                if (result.isSuccess) {
                    verificationTicket = ""
                }
                sendMessageToHandler(Message_GetVerificationCode, result.code)
            }
            return
        }

        // isInputValid shows a toast for the first problem it finds, so clicking with bad input
        // gives feedback without any network call.
        if (v === bindButton && isInputValid()) {
            progressDialog.show()
            // Optional "code" extra from the launching intent, passed through to the update call;
            // empty when missing.
            val inviteCode = intent.getStringExtra("code") ?: ""

            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                val result = ServiceLocator.accountBl().checkVerificationCode(
                    AccountType.Email,
                    mailEditText.text.toString(),
                    VerificationScene.EmailModify,
                    verifyCodeEditText.text.toString(),
                )
                // A failed check is reported with its own code and the update is never attempted.
                if (!result.isSuccess) {
                    sendMessageToHandler(Message_Changed_Success, result.code)
                    return@launch
                }
                if (result.verificationTicket.isEmpty()) {
                    // No ticket returned: report as failure code 997
                    sendMessageToHandler(Message_Changed_Success, 997)
                    return@launch
                }
                verificationTicket = result.verificationTicket

                // The update runs only after a non-empty ticket was obtained, and its result code
                // decides the toast and whether the screen closes.
                val bindResult = ServiceLocator.accountBl()
                    .updateCurrentUserEmail(mailEditText.text.toString(), verificationTicket, inviteCode)
                sendMessageToHandler(Message_Changed_Success, bindResult.code)
            }
        }
    }

    /**
     * Checks an empty email, then the email format, then an empty code; the first failure shows
     * its toast and returns false.
     */
    fun isInputValid(): Boolean {
        val email = mailEditText.text.toString()
        if (email.isEmpty()) {
            ToastUtils.show(LocalizedStrings.accountEmailPlaceholder, false)
            return false
        }
        if (!CountryCodeUtil.isValidEmail(email)) {
            ToastUtils.show(LocalizedStrings.messageInvalidEmail(), false)
            return false
        }
        if (verifyCodeEditText.text.isEmpty()) {
            ToastUtils.show(LocalizedStrings.placeholderInputVerificationCode, false)
            return false
        }
        return true
    }

    fun initViews() {
        titleLayout = findViewById(R.id.email_title_Layout)
        mailEditText = findViewById(R.id.change_bind_email_EditText)
        mailEditText.hint = LocalizedStrings.labelTextEmail
        verifyCodeEditText = findViewById(R.id.change_bind_email_verify_code_EditText)
        verifyCodeEditText.hint = LocalizedStrings.placeholderInputVerificationCode
        getVerifyTextView = findViewById(R.id.change_bind_email_get_verify_code_TextView)
        getVerifyTextView.text = LocalizedStrings.buttonTitleGetVerificationCode()
        bindButton = findViewById(R.id.change_bind_email_security_code_Button)
        bindButton.text = LocalizedStrings.buttonTitleSure()

        findViewById<TextView>(R.id.change_bind_email_label1_TextView).text = LocalizedStrings.labelTextEmail
        findViewById<TextView>(R.id.change_bind_email_label2_TextView).text =
            LocalizedStrings.labelVerificationCode
    }

    fun setCountingDown(countingDown: Boolean) {
        this.countingDown = countingDown
    }

    /**
     * Runs after every edit of either field, so the confirm button tracks the current input.
     */
    private fun updateBindButtonState() {
        val isEmailValid = CountryCodeUtil.isValidEmail(mailEditText.text.toString())
        val isCodeValid = verifyCodeEditText.text.isNotEmpty()
        bindButton.isEnabled = isEmailValid && isCodeValid
    }

    /**
     * Uses Locale.US so the seconds are always formatted with Western digits; zero or negative
     * values leave the label unchanged.
     */
    private fun startCountdownTimer(seconds: Int) {
        if (seconds > 0) {
            getVerifyTextView.text = String.format(
                Locale.US,
                LocalizedStrings.labelWaitSecondsResend(),
                seconds,
            )
            countingDown = true
            updateGetVerifyButtonState()
        }
    }

    /**
     * Enabled only when no countdown is running and the typed email passes isValidEmail.
     */
    private fun updateGetVerifyButtonState() {
        val isValidEmail = CountryCodeUtil.isValidEmail(mailEditText.text.toString())
        getVerifyTextView.isEnabled = !countingDown && isValidEmail
    }

    /**
     * Message kinds handled by handler; the two network results carry their result code in arg1.
     */
    companion object {
        const val Message_GetVerificationCode = 101
        const val Message_CountdownTimer = 110
        const val Message_Changed_Success = 111
    }
}
