package app.core

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wraps a suspend task so that a loading dialog, toasts and error logging are handled around it,
 * with every UI step run on the main dispatcher.
 */
object CoroutineUtils {

    /**
     * The dialog is created and shown on the calling thread before the coroutine starts. Because
     * showErrorMessage defaults to showLoading, a task without a dialog shows no error toast
     * unless showErrorMessage is passed.
     */
    @JvmStatic
    fun <T> coroutineTask(
        context: Context,
        coroutineScope: CoroutineScope,
        backgroundTask: suspend () -> T,
        errorLog: String,
        tag: String = context.javaClass.simpleName,
        dispatchers: CoroutineDispatcher = Dispatchers.IO,
        showLoading: Boolean = false,
        successMessage: String = "",
        failureMessage: String = "",
        onSuccess: (T) -> Unit = {},
        onFailure: (Throwable) -> Boolean = { false },
        showErrorMessage: Boolean = showLoading
    ) {
        // Stays null when showLoading is false; dismissLoadingDialog accepts null and then does
        // nothing.
        var loadingDialog: LoadingDialog? = null
        if (showLoading) {
            val dialog = LoadingDialog(context, LocalizedStrings.toastWaitingProgress)
            loadingDialog = dialog
            dialog.show()
        }

        // backgroundTask runs on the given dispatcher (IO by default), while each callback below
        // switches to Main for the dialog and toasts.
        coroutineScope.launch(dispatchers) {
            executeTask(
                backgroundTask = backgroundTask,
                onSuccess = { result ->
                    withContext(Dispatchers.Main) {
                        if (showLoading) {
                            dismissLoadingDialog(loadingDialog)
                        }
                        if (successMessage.isNotEmpty()) {
                            ToastUtils.showToast(successMessage, false)
                        }
                        onSuccess(result)
                    }
                },
                onFailure = { error ->
                    withContext(Dispatchers.Main) {
                        if (showLoading) {
                            dismissLoadingDialog(loadingDialog)
                        }
                        if (showErrorMessage) {
                            // A toast is chosen in this order: no connection wins, then onFailure
                            // returning true suppresses any toast, then failureMessage, then the
                            // error's own text. For example, an ApiException with an empty
                            // failureMessage is toasted with its message and code.
                            if (ToastUtils.isNetworkUnavailable()) {
                                ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
                            } else if (!onFailure(error)) {
                                if (failureMessage.isNotEmpty()) {
                                    ToastUtils.showToast(failureMessage, false)
                                } else {
                                    if (error is ApiException) {
                                        ToastUtils.showToast(error.message, error.code)
                                    } else {
                                        ToastUtils.showToast(Strings.messageServerError(), false)
                                    }
                                }
                            }
                        }
                    }
                    AppLogger.error(errorLog, error, tag)
                    AppLogger.debug("errorLog = $errorLog ; Throwable = $error", tag = "Coroutine")
                    ErrorHandler.handleThrowable(error)
                },
                onCancellation = {
                    withContext(NonCancellable + Dispatchers.Main) {
                        if (showLoading) {
                            dismissLoadingDialog(loadingDialog)
                        }
                    }
                }
            )
        }
    }

    /** [coroutineTask] with its defaults: the error toasted only when [toastErrorMessage]; [onCompleteAction] gets the result. */
    fun <T> coroutineTaskWithDefaults(context: Context, scope: CoroutineScope, taskToExecute: suspend () -> T, errorMessage: String, tag: String,
                                      toastErrorMessage: Boolean = false, onCompleteAction: (T) -> Unit = {}) =
        coroutineTask(context, scope, taskToExecute, errorMessage, tag, onSuccess = onCompleteAction, showErrorMessage = toastErrorMessage)

    /**
     * dismiss can throw IllegalArgumentException once the host window is detached, for example
     * after the screen was closed mid-task. It is logged as a warning so the callback that called
     * it still continues.
     */
    fun dismissLoadingDialog(dialog: LoadingDialog?) {
        if (dialog?.isShowing == true) {
            try {
                dialog.dismiss()
            } catch (error: IllegalArgumentException) {
                AppLogger.warn(
                    message = "dismiss loading dialog after host window detached: ${error.message}",
                    tag = "CoroutineUtils"
                )
            }
        }
    }

    /**
     * An exception thrown by onSuccess is also caught below and sent to onFailure. kotlinx
     * CancellationException is the same type as the java.util.concurrent one imported here.
     */
    internal suspend fun <T> executeTask(
        backgroundTask: suspend () -> T,
        onSuccess: suspend (T) -> Unit,
        onFailure: suspend (Throwable) -> Unit,
        onCancellation: suspend () -> Unit
    ) {
        try {
            onSuccess(backgroundTask())
        }catch (cancel: CancellationException){
            // a failing cleanup must not replace the original cancellation
            try {
                onCancellation()
            } catch (ignored: Throwable) {
            }
            // Rethrowing keeps the coroutine cancelled rather than letting it complete normally.
            throw cancel
        }catch (error: Throwable) {
            // Anything thrown by onFailure itself is not caught and leaves the launched coroutine.
            onFailure(error)
        }
    }
}
