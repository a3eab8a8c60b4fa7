/*
 * Lets a signed-in user change their password by typing the old password, a new one and a
 * confirmation, then checking them locally before sending a request. The save click passes
 * validateInputs and then calls updateUserPassword on an IO coroutine. The result code comes back
 * as a Message with what 119 to ChangePasswordHandler on the main thread, which closes the
 * progress dialog. On success the session is refreshed, Cache is cleared and a dialog is shown,
 * and closing that dialog finishes with result 202. On failure the submitting flag is reset and an
 * error toast appears.
 */
package com.beltelix.app.wedevotebible.user.account

import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.core.ServiceLocator
import app.core.AppDispatchers
import app.core.CoroutineScopeFactory
import app.core.CrashReporter
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.accountBl
import app.core.ResultCodeUtil
import app.core.Strings
import app.core.ToastUtils
import app.core.WeakHandler
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.user.Donate.Cache
import kotlinx.coroutines.launch

class ChangePasswordActivity : RootActivity(), View.OnClickListener, TextWatcher {

    private var progressDialog: LoadingDialog? = null

    private lateinit var oldPasswordEditText: EditText
    private lateinit var newPasswordEditText: EditText
    private lateinit var confirmPasswordEditText: EditText
    private lateinit var saveTextView: TextView
    private lateinit var oldPasswordViewImageView: ImageView
    private lateinit var newPasswordViewImageView: ImageView
    private lateinit var confirmPasswordViewImageView: ImageView

    private val handler = ChangePasswordHandler()

    /**
     * Guards against double submission: set true just before the request and reset only on a
     * failed result, so after success further save clicks stay ignored until the screen closes.
     */
    private var isSubmitting = false
    private var isOldPasswordHidden = true
    private var isNewPasswordHidden = true
    private var isConfirmPasswordHidden = true

    private val onSaveClickListener = View.OnClickListener { v -> onSaveClicked(v) }

    /**
     * Ignores clicks from any view other than saveTextView and any click while a request is still
     * in flight.
     */
    private fun onSaveClicked(v: View?) {
        if (v == saveTextView && !isSubmitting) {
            val oldPassword = oldPasswordEditText.text.toString()
            val newPassword = newPasswordEditText.text.toString()
            val confirmPassword = confirmPasswordEditText.text.toString()

            if (validateInputs(oldPassword, newPassword, confirmPassword)) {
                isSubmitting = true
                // The dialog is created once and reused on later attempts; it is cancelable, but
                // cancelling it does not reset isSubmitting, so the result still arrives and is
                // handled.
                if (progressDialog == null) {
                    progressDialog = LoadingDialog(this@ChangePasswordActivity, LocalizedStrings.toastWaitingProgress)
                    progressDialog!!.setCancelable(true)
                }

                // Showing a dialog on a finishing or destroyed activity would fail, so both states
                // are checked first.
                if (!progressDialog!!.isShowing && !isFinishing && !isDestroyed) {
                    progressDialog!!.show()
                }

                // A missing "code" extra becomes an empty string that is passed through unchanged.
                val code = intent.getStringExtra("code") ?: ""
                // The account call runs off the main thread, so its result is posted to the
                // handler instead of touching views here.
                CoroutineScopeFactory.create(AppDispatchers.io).launch {
                    val result = ServiceLocator.accountBl().updateUserPassword(newPassword, oldPassword, code)
                    val msg = Message()
                    // Must match the value ChangePasswordHandler checks, or the result is silently
                    // dropped.
                    msg.what = 119
                    msg.arg1 = result.code
                    handler.sendMessage(msg)
                }
            }
        }
    }

    private fun onSuccessDialogDismissed(di: DialogInterface?) {
        finishWithSuccess()
    }

    /**
     * isHidePassword true masks the text and false shows it plainly; the cursor is moved back to
     * the end because swapping the transformation method can move it.
     */
    private fun togglePasswordVisibility(isHidePassword: Boolean, viewImageView: ImageView, passwordEditText: EditText) {
        if (isHidePassword) {
            passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            passwordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }

        // 密码可见时设为选中状态
        viewImageView.setSelected(!isHidePassword)
        passwordEditText.setSelection(passwordEditText.text.length)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here, so no layout is set and none of
        // the lateinit views or listeners exist.
        if (launchLoading()) return
        setContentView(R.layout.activity_change_password_layout)
        // Must run before setupListeners and the visibility calls below, which all read the
        // lateinit view fields.
        initViews()
        setupListeners()
        // 初始化隐藏密码
        togglePasswordVisibility(isOldPasswordHidden, oldPasswordViewImageView, oldPasswordEditText)
        togglePasswordVisibility(isNewPasswordHidden, newPasswordViewImageView, newPasswordEditText)
        togglePasswordVisibility(isConfirmPasswordHidden, confirmPasswordViewImageView, confirmPasswordEditText)
        // 初始化时禁用保存按钮
        saveTextView.isEnabled = false
    }

    private fun setupListeners() {
        saveTextView.setOnClickListener(onSaveClickListener)
        oldPasswordViewImageView.setOnClickListener(this)
        newPasswordViewImageView.setOnClickListener(this)
        confirmPasswordViewImageView.setOnClickListener(this)
        oldPasswordEditText.addTextChangedListener(this)
        newPasswordEditText.addTextChangedListener(this)
        confirmPasswordEditText.addTextChangedListener(this)
    }

    /**
     * Checks run in order and the first failure shows a toast, focuses the offending field where
     * one is named and returns false; for example old "abc", new and confirm "abcdef" pass the
     * first three checks and fail the length check because 6 is less than 7.
     */
    private fun validateInputs(oldPassword: String, newPassword: String, confirmPassword: String): Boolean {
        if (oldPassword.isEmpty()) {
            ToastUtils.showToast(LocalizedStrings.oldPasswordPlaceholder, false)
            oldPasswordEditText.requestFocus()
            return false
        }
        if (newPassword.isEmpty()) {
            ToastUtils.showToast(Strings.emptyPasswordMessage, false)
            newPasswordEditText.requestFocus()
            return false
        }
        if (newPassword != confirmPassword) {
            ToastUtils.showToast(LocalizedStrings.messagePasswordMismatch, false)
            confirmPasswordEditText.requestFocus()
            return false
        }
        // Only the new password's length is checked, since the confirmation is already known to be
        // equal.
        return isValidPasswordLength(newPassword)
    }

    /**
     * Accepts lengths 7 through 30 inclusive; 30 passes and 31 shows the too-long toast.
     */
    private fun isValidPasswordLength(password: String): Boolean {
        if (password.length < 7) {
            ToastUtils.showToast(LocalizedStrings.messagePasswordShort, false)
            return false
        }
        if (password.length > 30) {
            ToastUtils.showToast(LocalizedStrings.passwordLong, false)
            return false
        }
        return true
    }

    /**
     * Binds every lateinit view and sets field titles, the save label and the same password hint
     * on all three fields from localized strings.
     */
    fun initViews() {
        oldPasswordEditText = findViewById(R.id.change_password_old_password_EditText)
        val oldTitle: TextView = findViewById(R.id.change_password_old_title_TextView)
        oldTitle.text = LocalizedStrings.oldPasswordPlaceholder
        newPasswordEditText = findViewById(R.id.change_password_new_password_EditText)
        val newTitle: TextView = findViewById(R.id.change_password_new_title_TextView)
        newTitle.text = LocalizedStrings.placeholderNewPassword
        confirmPasswordEditText = findViewById(R.id.change_password_confirm_password_EditText)
        val confirmTitle: TextView = findViewById(R.id.change_password_confirm_title_TextView)
        confirmTitle.text = Strings.confirmPasswordPlaceholder
        saveTextView = findViewById(R.id.change_password_OK_TextView)
        saveTextView.text = LocalizedStrings.buttonTitleSave
        oldPasswordViewImageView = findViewById(R.id.change_password_old_password_view_ImageView)
        newPasswordViewImageView = findViewById(R.id.change_password_new_password_view_ImageView)
        confirmPasswordViewImageView = findViewById(R.id.change_password_confirm_password_view_ImageView)
        oldPasswordEditText.hint = LocalizedStrings.labelPassword
        newPasswordEditText.hint = LocalizedStrings.labelPassword
        confirmPasswordEditText.hint = LocalizedStrings.labelPassword
    }

    /**
     * Reports result code 202 to the launching screen before closing.
     */
    private fun finishWithSuccess() {
        setResult(202)
        finish()
    }

    /**
     * Receives the result posted from the IO coroutine and handles it on the main thread.
     */
    internal inner class ChangePasswordHandler :
        WeakHandler<ChangePasswordActivity?>(this@ChangePasswordActivity) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // 119 为修改密码请求返回的结果
            if (msg.what == 119) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }

                // The success path leaves isSubmitting true, so the save button stays inert while
                // the success dialog is up.
                if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                    get()!!.showSuccessResult()
                } else {
                    setSubmitting(false)
                    ToastUtils.showToast(CrashReporter.errorMessage(msg.arg1), false)
                }
            }
        }
    }

    /**
     * Calls ToastUtils.cancel with this activity on every finish, including the success path.
     */
    override fun finish() {
        ToastUtils.cancel(this)
        super.finish()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * One watcher is shared by all three fields, so it recomputes from all of them rather than
     * from s; for example old "x", new "y" and an empty confirm keep save disabled.
     */
    override fun afterTextChanged(s: Editable) {
        val isEnabled = oldPasswordEditText.text.isNotEmpty() &&
                newPasswordEditText.text.isNotEmpty() &&
                confirmPasswordEditText.text.isNotEmpty()
        saveTextView.isEnabled = isEnabled
    }

    /**
     * Handles only the three eye icons, compared by identity; the save button uses its own
     * listener.
     */
    override fun onClick(v: View) {
        if (v === oldPasswordViewImageView) {
            isOldPasswordHidden = !isOldPasswordHidden
            togglePasswordVisibility(isOldPasswordHidden, oldPasswordViewImageView, oldPasswordEditText)
        } else if (v === newPasswordViewImageView) {
            isNewPasswordHidden = !isNewPasswordHidden
            togglePasswordVisibility(isNewPasswordHidden, newPasswordViewImageView, newPasswordEditText)
        } else if (v === confirmPasswordViewImageView) {
            isConfirmPasswordHidden = !isConfirmPasswordHidden
            togglePasswordVisibility(isConfirmPasswordHidden, confirmPasswordViewImageView, confirmPasswordEditText)
        }
    }

    /**
     * Closing the dialog here does not cancel the request; a later result still reaches the
     * handler.
     */
    override fun onPause() {
        super.onPause()
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    fun setSubmitting(submitting: Boolean) {
        isSubmitting = submitting
    }

    /**
     * The session refresh is launched without waiting for it, and Cache is cleared before the
     * finishing check, so both happen even if no dialog is shown.
     */
    private fun showSuccessResult() {
        CoroutineScopeFactory.create(AppDispatchers.io).launch {
            ServiceLocator.refreshSession()
        }
        Cache.clear()
        // If the activity is already finishing, no dialog appears and finishWithSuccess is not
        // reached from here.
        if (isFinishing || isDestroyed) return
        val builder = CommAlertDialog.newBuilder(this)
        val dialog = builder
            .setTitle(LocalizedStrings.resetPasswordSuccess)
            .setMessage(Strings.newPasswordApplyMessage)
            .setEndText(LocalizedStrings.buttonTitleSure())
            .build()
        dialog.show()
        // Any dismissal of the success dialog, by its button or otherwise, leads to
        // finishWithSuccess.
        dialog.setOnDismissListener { di -> onSuccessDialogDismissed(di) }
    }
}
