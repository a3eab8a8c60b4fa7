package app.core

/** The password sheet before turning on a biometric login: the typed password, the error shown, a check running, too many attempts. */
data class BiometricPasswordState(val text: String = "", val error: String? = null, val isVerifying: Boolean = false, val isLocked: Boolean = false) {
    val isEnabled: Boolean get() = text.isNotEmpty() && !isVerifying && !isLocked
}
