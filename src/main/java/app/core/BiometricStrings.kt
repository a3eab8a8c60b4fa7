package app.core

/** The texts of the biometric login row and its enable flow, named after the device's biometric method. */
object BiometricStrings {
    private val method: String get() = LocalizedStrings.lookup("label_biometric_method", "Biometric")
    val biometricTitle: String get() = Strings.biometricLoginSwitch.format(method)
    val biometricReconfigHint: String get() = LocalizedStrings.lookup("message_biometric_reconfig_hint", "Your biometrics changed on this device. Turn the switch on again to use them.")
    val biometricDisabledSuccess: String get() = LocalizedStrings.toastBiometricLoginDisabled.format(method)
    val biometricEnabledSuccess: String get() = Strings.biometricLoginEnabledTitle.format(method)
    fun bindEmailMessage(): String = LocalizedStrings.lookup("message_biometric_bind_email", "Bind an e-mail address first, so you can still sign in if %s login fails.").format(method)
    fun notEnrolledTitle(): String = Strings.biometricNotEnrolledTitle.format(method)
    fun notEnrolledMessage(): String = LocalizedStrings.lookup("message_biometric_not_enrolled", "Set up %s in the system settings first.").format(method)
}
