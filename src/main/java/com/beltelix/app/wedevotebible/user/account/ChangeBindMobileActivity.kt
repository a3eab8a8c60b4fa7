/*
 * Lets the signed-in user bind a mobile number or replace the current one in three steps: send an
 * SMS code, check the code to get a ticket, then update the phone with that ticket. Each click
 * starts an IO coroutine that calls the account service and passes the result code through
 * postMessage to the weak handler, which calls the matching process method. The fields
 * captchaToken, countingDown and countdownSeconds decide whether the send button is enabled, and
 * updateSendButtonState recomputes that after each change. onCreate must call bindViews before
 * initUi because initUi uses the views.
 */
package com.beltelix.app.wedevotebible.user.account

import app.core.AccountInputUtils
import app.core.CharacterLimits
import app.core.CountryCodeUtil
import app.core.CrashReporter
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.PhoneNumberValidator
import app.core.ResultCodeUtil
import app.core.ServiceLocator
import app.core.ToastUtils
import app.core.WebViewUtils
import app.core.WeakHandler
import app.core.accountBl
import app.core.loadTurnstile
import app.core.CloudflareCallback
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.user.CountryCodeChooseActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class ChangeBindMobileActivity : RootActivity(), View.OnClickListener, TextWatcher {
	private lateinit var titleLayout: CommTopTitleLayout
	private lateinit var phoneEditText: EditText
	private lateinit var codeEditText: EditText
	private lateinit var humanVerificationTextView: TextView
	private lateinit var sendTextView: TextView
	private lateinit var nextTextView: TextView
	private lateinit var countryCodeLayout: View
	private lateinit var countryCodeTextView: TextView
	private lateinit var verificationWebView: WebView

	/**
	 * An empty value means there is no Turnstile token. When Cloudflare verification is enabled,
	 * the send button stays disabled until a callback stores a non-empty token.
	 */
	private var captchaToken: String = ""

	/**
	 * Counts down from COUNTDOWN_SECONDS after a send attempt. countingDown is true only while the
	 * last value passed to updateSendButtonText was above zero.
	 */
	private var countdownSeconds: Int = 0
	private var countingDown: Boolean = false

	private lateinit var progressDialog: LoadingDialog

	/**
	 * Set by a successful code check and read by processCheckVerifyCode for the phone update. A
	 * successful send clears it, so each new code needs a new check. It is written from IO
	 * coroutines.
	 */
	private var verificationTicket = ""

	private fun initUi() {
		progressDialog = LoadingDialog(this, LocalizedStrings.toastWaitingProgress)
		val user = CountryCodeUtil.currentUser()
		// With no mobile bound yet, the title and send label switch to the bind wording; otherwise
		// the phone field is enabled.
		if (user.mobile.isEmpty()) {
			titleLayout.setTitle(LocalizedStrings.bindMobileTitle)
			sendTextView.setText(LocalizedStrings.buttonTitleSend)
		} else {
			phoneEditText.setEnabled(true)
		}
		countryCodeTextView.setText(AccountInputUtils.getDefaultCountryCode(this))
		if (CharacterLimits.isMobileCloudflareVerificationEnabled) {
			showHumanVerification()
		} else {
			humanVerificationTextView.setVisibility(View.GONE)
			verificationWebView.setVisibility(View.GONE)
		}

		bindListeners()
		// countdownSeconds is still 0 here, so this sets the "get code" label, clears countingDown
		// and already runs updateSendButtonState once.
		updateSendButtonText(countdownSeconds)
		updateNextButton()
		updateSendButtonState()
	}

	private fun resetCaptcha() {
		// Clears the token so that send is disabled until the reloaded widget delivers a new one.
		// It does nothing when verification is off.
		if (CharacterLimits.isMobileCloudflareVerificationEnabled) {
			setCaptchaToken("")
			showHumanVerification()
		}
	}

	private fun setCaptchaToken(token: String) {
		this.captchaToken = token
		updateSendButtonState()
	}

	private fun bindListeners() {
		this.sendTextView.setOnClickListener(this)
		this.nextTextView.setOnClickListener(this)
		this.countryCodeLayout.setOnClickListener(this)
		this.phoneEditText.addTextChangedListener(this)
		this.codeEditText.addTextChangedListener(this)
	}

	private fun showHumanVerification() {
		humanVerificationTextView.visibility = View.VISIBLE
		verificationWebView.visibility = View.VISIBLE
		// A received token re-enables send through setCaptchaToken. An error clears the token and
		// reloads the widget.
		loadTurnstile(verificationWebView, this, object : CloudflareCallback {
			override fun onTokenReceived(token: String) {
				setCaptchaToken(token)
			}

			override fun onErrorReceived(errorMsg: String) {
				resetCaptcha()
			}
		})
	}

	private fun updateNextButton() {
		val countryCode = CountryCodeUtil.getCountryCode(countryCodeTextView)
		// Next requires only a phone number that is valid for the chosen country and any non-empty
		// code. The countdown and the token are not checked here.
		val valid = PhoneNumberValidator.isValidPhoneNumber(countryCode, phoneEditText.text.toString()) &&
			codeEditText.text.toString().length > 0
		this.nextTextView.setEnabled(valid)
	}

	private fun updateSendButtonState() {
		// Send is always off during a countdown. Otherwise, with verification off a valid number
		// is enough; with it on, a non-empty captchaToken is also needed.
		val enabled = when {
			countingDown -> false
			else -> {
				val countryCode = CountryCodeUtil.getCountryCode(countryCodeTextView)
				PhoneNumberValidator.isValidPhoneNumber(countryCode, phoneEditText.text.toString()) &&
					(!CharacterLimits.isMobileCloudflareVerificationEnabled || captchaToken.isNotEmpty())
			}
		}
		sendTextView.setEnabled(enabled)
	}

	fun bindViews() {
		this.titleLayout = findViewById(R.id.change_bind_mobile_title_layout)
		this.phoneEditText = findViewById(R.id.change_bind_mobile_number_EditText)
		this.phoneEditText.setHint(LocalizedStrings.newMobilePlaceholder)
		this.codeEditText = findViewById(R.id.change_bind_mobile_code_EditText)
		this.codeEditText.setHint(LocalizedStrings.placeholderInputVerificationCode)
		this.humanVerificationTextView = findViewById(R.id.change_bind_mobile_human_verification_TextView)
		this.humanVerificationTextView.setText(LocalizedStrings.humanMachineVerificationTip)
		this.sendTextView = findViewById(R.id.change_bind_mobile_wait_TextView)
		this.nextTextView = findViewById(R.id.change_bind_mobile_confirm_TextView)
		this.nextTextView.setText(LocalizedStrings.buttonTitleSure())
		// The initial wait label is formatted with 60. Later, initUi replaces it through
		// updateSendButtonText(0).
		this.sendTextView.setText(
			java.lang.String.format(
				Locale.US,
				LocalizedStrings.labelWaitSecondsResend(),
				COUNTDOWN_SECONDS,
			)
		)
		this.countryCodeLayout = findViewById(R.id.login_user_country_code_layout)
		this.countryCodeTextView = findViewById(R.id.login_user_country_code_TextView)
		this.verificationWebView = findViewById(R.id.change_bind_mobile_verification_WebView)
		findViewById<TextView>(R.id.change_bind_mobile_label1_TextView).setText(LocalizedStrings.labelMobileNumber())
		findViewById<TextView>(R.id.change_bind_mobile_label2_TextView).setText(LocalizedStrings.labelVerificationCode)
	}

	/**
	 * 处理校验验证码结果
	 *
	 * @param resultCode 校验验证码结果码
	 */
	fun processCheckVerifyCode(resultCode: Int) {
		//隐藏进度框
		if (progressDialog.isShowing) {
			progressDialog.dismiss()
		}
		if (ResultCodeUtil.isSuccessCode(resultCode)) {
			// The code comes from the Intent that launched this activity, not from codeEditText. A
			// missing extra becomes an empty string.
			val verificationCode = intent.getStringExtra("code") ?: ""
			CoroutineScope(Dispatchers.IO).launch {
				// Builds the full number from the fields as they are now and sends the ticket
				// stored by the check step.
				val result = ServiceLocator.accountBl().updateCurrentUserPhone(getFullPhoneNumber(), verificationTicket, verificationCode)
				postMessage(BIND_RESULT, result.code)
			}
		} else {
			ToastUtils.showToast(CrashReporter.errorMessage(resultCode), false)
			resetCaptcha()
		}
	}

	/**
	 * Each branch dereferences the weak reference with !!. A successful bind sets result 200 and
	 * leaves the screen through onBackPressed.
	 */
	private val handler = object : WeakHandler<ChangeBindMobileActivity>(this) {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			when (msg.what) {
				SEND_CODE -> get()!!.processSendCodeResult(msg.arg1)
				CHECK_CODE -> get()!!.processCheckVerifyCode(msg.arg1)
				BIND_RESULT -> {
					if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
						ToastUtils.showToast(LocalizedStrings.messageUpdateSuccess(), false)
						get()!!.setResult(200)
						get()!!.onBackPressed()
					}
					else {
						ToastUtils.showToast(CrashReporter.errorMessage(msg.arg1), false)
						resetCaptcha()
					}
				}
				NOTIFY_SENT -> {
					val activity = get()!!
					// Stops ticking once the activity is finishing, so no further NOTIFY_SENT
					// messages are scheduled.
					if (activity.isFinishing) return
					// Each tick subtracts one and schedules the next tick 1000 ms later. Starting
					// from 60, this takes about 60 ticks to reach 0, when the label returns to
					// "get code" and send can be enabled again.
					if (activity.countdownSeconds > 0) {
						activity.countdownSeconds--
						sendEmptyMessageDelayed(NOTIFY_SENT, 1000)
					}
					activity.updateSendButtonText(activity.countdownSeconds)
				}
			}
		}
	}

	/**
	 * 处理获取验证码结果
	 *
	 * @param resultCode 获取验证码结果码
	 */
	fun processSendCodeResult(resultCode: Int) {
		//隐藏进度框
		if (progressDialog.isShowing) {
			progressDialog.dismiss()
		}
		if (ResultCodeUtil.isSuccessCode(resultCode)) {

			val num = getFullPhoneNumber()
			ToastUtils.showSentToast(num)
		} else {
			//显示错误
			ToastUtils.showToast(CrashReporter.errorMessage(resultCode), false)
			resetCaptcha()
		}
		//启动倒计时
		countdownSeconds = COUNTDOWN_SECONDS
		updateSendButtonText(countdownSeconds)
		handler.sendEmptyMessageDelayed(NOTIFY_SENT, 1000)
	}

	override fun afterTextChanged(s: Editable) {
		updateNextButton()
		updateSendButtonState()
	}

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
	}

	fun updateSendButtonText(second: Int) {
		// Any positive value shows the formatted wait text and sets countingDown. Zero or a
		// negative value restores the "get code" label.
		if (second > 0) {
			sendTextView.text = java.lang.String.format(
				Locale.US,
				LocalizedStrings.labelWaitSecondsResend(),
				second
			)
			countingDown = true
		} else {
			sendTextView.text = LocalizedStrings.buttonTitleGetVerificationCode()
			countingDown = false
		}
		updateSendButtonState()
	}

	override fun finish() {
		ToastUtils.cancel(this)
		super.finish()
	}

	private fun getFullPhoneNumber(): String {
		// Appends the typed digits directly to the country code from CountryCodeUtil, with no
		// separator.
		return CountryCodeUtil.getCountryCode(this.countryCodeTextView) + this.phoneEditText.text
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Reacts only to result code 517 from the country picker and shows its "CountryCode"
		// extra. A null data Intent is ignored.
		if (resultCode == 517) {
			if (data != null) {
				val code = data.getStringExtra("CountryCode")
				countryCodeTextView.setText(code)
			}
		}
	}

	override fun onClick(view: View) {

		if (view == this.sendTextView) {
			if (!NetworkUtils.isNetworkConnected(APP.getContext())) {
				ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
				return
			}
			//显示进度框
			progressDialog.show()
			CoroutineScope(Dispatchers.IO).launch {
				// Sends the current captchaToken with the request. The ticket is cleared only when
				// the send succeeds.
				val result = ServiceLocator.accountBl().sendVerificationCode(AccountType.Mobile, getFullPhoneNumber(), VerificationScene.PhoneModify, this@ChangeBindMobileActivity.captchaToken)
				if (result.isSuccess) {
					verificationTicket = ""
				}
				postMessage(SEND_CODE, result.code)
			}
		} else if (view == this.nextTextView) {
			//显示进度框
			progressDialog.show()
			CoroutineScope(Dispatchers.IO).launch {
				val result = ServiceLocator.accountBl().checkVerificationCode(AccountType.Mobile, getFullPhoneNumber(), VerificationScene.PhoneModify, codeEditText.text.toString())
				if (result.isSuccess) {
					// A successful check that returns no ticket is reported as code 997.
					// processCheckVerifyCode then shows that code's error text and resets the
					// captcha.
					if (result.verificationTicket.isEmpty()) {
						postMessage(CHECK_CODE, 997)
						return@launch
					}
					verificationTicket = result.verificationTicket
				}
				postMessage(CHECK_CODE, result.code)
			}
		} else if (view == this.countryCodeLayout) {
			startActivityForResult(Intent(this, CountryCodeChooseActivity::class.java), 517)
		}
	}

	private fun postMessage(type: Int, arg: Int) {
		// what carries the step type and arg1 carries the service result code that the handler
		// reads.
		val message = Message()
		message.what = type
		message.arg1 = arg
		handler.sendMessage(message)
	}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// When launchLoading() returns true, setup stops before the layout and views are created.
		if (launchLoading()) return
		setContentView(R.layout.activity_change_bind_mobile_layout)
		bindViews()
		initUi()
	}

	companion object {
		/**
		 * Seconds in the resend countdown. The other constants are distinct message types
		 * dispatched by the handler.
		 */
		private const val COUNTDOWN_SECONDS = 60
		private const val SEND_CODE = 101
		private const val CHECK_CODE = 102
		private const val BIND_RESULT = 103
		private const val NOTIFY_SENT = 112
	}
}
