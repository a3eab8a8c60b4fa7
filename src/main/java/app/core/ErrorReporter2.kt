/*
 * Routes any Throwable through central handling. It logs the throwable, then picks work by error
 * code: auth failure, business patch report or error display, each launched on the shared scope.
 * Status flags live on ApiException: isPrinted and markPrinted reuse its retryable field, and
 * isResolved and markResolved reuse its refreshable field. Other throwables are never marked and
 * yield code 0. handleGlobalException returns the same throwable it was given.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

fun handleGlobalException(
    e: Throwable,
    isNeedRemind: Boolean = false,
    onError: ((Throwable) -> Unit)? = null,
): Throwable {
    // With onError, a CoroutineExceptionHandler is added that forwards uncaught failures of the
    // launched work to onError.
    val captureHandler = if (null == onError) {
        AppDispatchers.main
    } else {
        AppDispatchers.main + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable,
            ) {
                onError(exception)
            }
        }
    }
    val runtime = Sdk.instance()
    val config = runtime.config
    val systemParams = runtime.systemParams
    val eventBus = runtime.eventBus

    // An ApiException is logged only once, but other throwables are logged on every call because
    // markPrinted cannot mark them.
    if (!e.isPrinted()) {
        AppLogger.error("Exception Occur: " + ErrorLogger.describe(e))
        e.markPrinted()
    }
    if (!e.isResolved()) {
        val code = errorCodeOf(e)
        // Codes 401, 403 and 2023 notify the session with the message and the failed request's
        // token, or empty strings when these are absent.
        if (isAuthErrorCode(code)) {
            runtime.scope.launch(captureHandler) {
                runtime.session.onAuthFailure(
                    e.message ?: "",
                    (e as? ApiException)?.failedRequestAccessToken ?: "",
                )
            }
            e.markResolved()
        }
        when (code) {
            // Codes 601 and 602 differ only in the flag passed to businessPatch.report on Android.
            // On iOS both show the error in the fetched language. On any other platform the
            // exception stays unresolved.
            601 -> {
                if (config.isAndroid()) {
                    runtime.scope.launch(captureHandler) {
                        val languageCode = systemParams.fetchLanguageCode()
                        config.businessPatch.report(true, languageCode)
                    }
                    e.markResolved()
                } else if (config.isIos()) {
                    runtime.scope.launch(captureHandler) {
                        eventBus.showError(e, systemParams.fetchLanguageCode())
                    }
                    e.markResolved()
                }
            }
            602 -> {
                if (config.isAndroid()) {
                    runtime.scope.launch(captureHandler) {
                        val languageCode = systemParams.fetchLanguageCode()
                        config.businessPatch.report(false, languageCode)
                    }
                    e.markResolved()
                } else if (config.isIos()) {
                    runtime.scope.launch(captureHandler) {
                        eventBus.showError(e, systemParams.fetchLanguageCode())
                    }
                    e.markResolved()
                }
            }
            // Codes 997 to 999 are shown without a language, and only when isNeedRemind is set.
            997, 998, 999 -> {
                if (isNeedRemind) {
                    runtime.scope.launch(captureHandler) {
                        eventBus.showError(e, null)
                    }
                    e.markResolved()
                }
            }
        }
    }
    return e
}

fun Throwable.errorCode(): Int {
    return errorCodeOf(this)
}

fun isSpecialErrorCode(code: Int): Boolean {
    return code == 2002 || code == 520 || code == 1305
}

fun isLoginRequiredCode(code: Int): Boolean {
    return code == 401 || code == 403 || code == 2009 || code == 2013 || code == 2014
}

fun isAuthErrorCode(code: Int): Boolean {
    return code == 401 || code == 403 || code == 2023
}

fun Throwable.isResolved(): Boolean {
    return (this as? ApiException)?.refreshable ?: false
}

fun Throwable.isPrinted(): Boolean {
    return (this as? ApiException)?.retryable ?: false
}

fun Throwable.markResolved() {
    (this as? ApiException)?.refreshable = true
}

fun Throwable.markPrinted() {
    (this as? ApiException)?.retryable = true
}

/**
 * A non-ApiException maps to 0, which matches no branch above, so it is only logged.
 */
fun errorCodeOf(e: Throwable): Int {
    return if (e is ApiException) {
        e.code
    } else {
        0
    }
}

/**
 * Reports with the default arguments: no reminder and no onError handler.
 */
object ErrorReporter2 {
    fun report(e: Throwable) = handleGlobalException(e)
    fun code(e: Throwable) = errorCodeOf(e)
}
