/*
 * Error filter for tap-to-pay whose shouldIgnore returns false for every throwable, so this filter
 * ignores no error. Its companion keeps eight terminal error codes in a private set.
 */
package app.core

import com.stripe.stripeterminal.external.models.TerminalErrorCode

internal class TapToPayErrorFilter : ErrorFilter {

    /**
     * The error argument is not inspected, so its type and code make no difference.
     */
    override fun shouldIgnore(error: Throwable): Boolean {
        return false
    }

    internal companion object {
        /*
         * Tap to pay error codes about device and environment support
         */
        private val tapToPayFatalErrors = setOf(
            TerminalErrorCode.TAP_TO_PAY_NFC_DISABLED,
            TerminalErrorCode.TAP_TO_PAY_DEVICE_TAMPERED,
            TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_DEVICE,
            TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_ANDROID_VERSION,
            TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_PROCESSOR,
            TerminalErrorCode.TAP_TO_PAY_LIBRARY_NOT_INCLUDED,
            TerminalErrorCode.TAP_TO_PAY_DEBUG_NOT_SUPPORTED,
            TerminalErrorCode.TAP_TO_PAY_INSECURE_ENVIRONMENT,
        )
    }
}
