/*
 * Centralizes error handling. A coroutine exception handler sends every uncaught exception to
 * handleThrowable. errorMessage turns numeric result codes into user-facing strings from Strings.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object CrashReporter {
    /**
     * Added to a coroutine context, it sends uncaught coroutine failures through the same
     * handleThrowable path as other errors.
     */
    val handler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                handleThrowable(exception)
            }
        }

    @JvmStatic
    fun errorMessage(code: Int): String = when (code) {
        0, 200 -> ""
        998, 500 -> Strings.messageServerError()
        999 -> Strings.passwordEqualOld()
        1014, 520 -> Strings.messageNoConnection()
        1015, 1506 -> Strings.messageSmsLimitedExceed()
        1020, 1021, 1010, 530 -> Strings.messageUserAlreadyExists()
        1304, 2001, 531 -> Strings.messageUserNotExist()
        1305, 2002 -> Strings.messageCodeIncorrect()

        1507, 2004, 996, 1004, 1007, 521, 522 -> Strings.labelAuthorizationFailed()

        2005,
        401,
        534,
        2009,
        2010,
        2011,
        2013,
        2014,
        2015,
        2021,
        2022,
        2023,
        2025,
        2026,
        2027,
        2028,
        2031,
        3005,
        3006,
        3007,
        5003 -> Strings.messageErrorCodeTokenInvalid()

        429, 604, 2024, 2041, 5005, 5006 -> Strings.tooManyAttempts()

        1002, 1003, 5004, 523 -> Strings.messageIncorrectAccountPassword()

        1005, 1006, 1008, 1009, 2043 -> Strings.passwordMismatchMessage()

        2017, 2018, 2019, 2020, 2029, 528, 529 -> Strings.messageVerificationCodeOverdue()

        2030, 526 -> Strings.messageBindOtherUser()

        2040 -> Strings.messageErrorCodeNoPrivilege()

        4000, 4001, 4002, 4003, 4004, 4005, 4006 -> Strings.messageQrcodeInvalidTip()

        527 -> Strings.messageUserBelowToOurOrg()

        else -> Strings.messageInternalError()
    }

    fun handleThrowable(t: Throwable) {
        // Displayable exceptions only have their stack trace printed by printException and skip
        // the proxy check.
        if (t is DisplayableException) {
            printException(t)
        } else {
            // Matches on the throwable's string form, which includes its message, rather than its
            // type. Any throwable with this text calls the proxy handler, and the stack trace is
            // printed either way.
            if (t.toString().contains("SOCKS: Host unreachable")) {
                AppInitializer.handleProxyUnreachable()
            }
            t.printStackTrace()
        }
    }

    fun printException(exception: DisplayableException) {
        exception.printStackTrace()
    }
}
