package app.core

/** The texts of the account input screens (reset password), by key with a built-in default, as LocalizedStrings looks them up. */
object AppStrings {
    @JvmField val instance = this

    fun progressMessage(): String = LocalizedStrings.toastWaitingProgress
    fun mobileHint(): String = Strings.labelTextMobile
    fun emailHint(): String = LocalizedStrings.labelTextEmail
    fun nextLabel(): String = LocalizedStrings.buttonTitleNextStep
    fun resetPasswordTitle(): String = LocalizedStrings.navigationViewTitleResetPassword
    fun invalidMobileMessage(): String = LocalizedStrings.message_invalid_mobile()
    fun invalidEmailMessage(): String = LocalizedStrings.message_invalid_email()
    fun passwordResetSuccessTip(): String = LocalizedStrings.resetPasswordSuccess
    fun accountSentPrefix(): String = LocalizedStrings.message_code_sent_to()
    fun verifyCodeHint(): String = LocalizedStrings.placeholderInputVerificationCode
    fun waitButtonText(): String = LocalizedStrings.labelResendVerificationCode
    fun newPasswordHint(): String = LocalizedStrings.placeholderNewPassword
    fun confirmPasswordHint(): String = LocalizedStrings.lookup("placeholder_confirm_password", "确认新密码")
    fun confirmText(): String = Strings.buttonTitleConfirm
    fun verifyErrorPrompt(): String = LocalizedStrings.message_code_sent_to()
    fun countdownFormat(): String = Strings.waitSecondsResend
    fun accountEmptyTip(): String = LocalizedStrings.lookup("message_account_empty", "请输入账号")
    fun resettingTip(): String = LocalizedStrings.lookup("message_resetting_password", "正在重置密码...")
    fun passwordMismatchTip(): String = Strings.passwordMismatchMessage
    fun wxAuthSuccessTip(): String = LocalizedStrings.lookup("message_wx_auth_success", "WeChat authorized")
    fun wxAuthFailTip(): String = LocalizedStrings.lookup("message_wx_auth_fail", "WeChat authorization failed")
}
