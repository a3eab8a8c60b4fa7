package app.core

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView

/** The account screens' messages (toasts, error codes) and password field helpers. */
object MessageUtils {
    private const val MIN_PASSWORD_LENGTH = 7

    @JvmStatic
    fun showMessage(message: String?, long: Boolean) = ToastUtils.showToast(message, long)

    @JvmStatic
    fun showToast(message: String?, long: Boolean) = ToastUtils.showToast(message, long)

    @JvmStatic
    fun showError(context: Context?, errorCode: Int) = ToastUtils.showErrorCode(context, errorCode)

    @JvmStatic
    fun showErrorCode(context: Context?, errorCode: Int) = ToastUtils.showErrorCode(context, errorCode)

    /** Tells where the verification code went. */
    @JvmStatic
    fun showVerifyCodeSent(account: String?) = ToastUtils.showToast(LocalizedStrings.message_code_sent_to() + account.orEmpty())

    /** Shows the password in clear text when [visible], masked otherwise; the eye icon is selected while it shows. */
    @JvmStatic
    fun setPasswordVisibility(visible: Boolean, eye: ImageView, field: EditText) {
        field.transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        eye.isSelected = visible
        field.setSelection(field.text.length)
    }

    /** A new password needs at least seven characters; a shorter one is refused with a message. */
    @JvmStatic
    fun checkPassword(context: Context?, password: String): Boolean {
        if (password.length >= MIN_PASSWORD_LENGTH) return true
        ToastUtils.showToast(LocalizedStrings.messagePasswordShort)
        return false
    }
}
