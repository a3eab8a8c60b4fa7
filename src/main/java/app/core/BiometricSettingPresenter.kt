/*
 * Backs the biometric-login settings row with two operations that report through callbacks. load
 * first checks that the device supports strong biometrics, then fetches the stored setting on the
 * IO dispatcher inside the activity's lifecycle scope and reports a RowState. toggle sends
 * enabling through BiometricEnableFlow and disables login itself on the IO dispatcher. Either path
 * can show a toast, and each passes the resulting on state back so the caller can rebind its
 * switch.
 */
package app.core

import android.app.Activity
import androidx.biometric.BiometricManager
import androidx.lifecycle.lifecycleScope
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.BiometricSettingState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads and toggles the biometric login setting row.
 */
internal object BiometricSettingPresenter {

    /**
     * Every hidden result is built with visible false, isOn false and no hint. hint is non-null
     * only when the loaded setting carries a biometry-changed or key error.
     */
    data class RowState(
        val visible: Boolean,
        val isOn: Boolean,
        val title: String,
        val hint: String?,
    )

    fun isBiometricAvailable(activity: Activity): Boolean {
        val status = BiometricManager.from(activity).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG,
        )
        // Strong biometrics that are supported but not yet enrolled still count as available.
        return status == BiometricManager.BIOMETRIC_SUCCESS ||
            status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    }

    /** Loads the biometric row state and passes it to [onLoaded]. */
    fun load(activity: RootActivity, onLoaded: (RowState) -> Unit) {
        val title = BiometricStrings.biometricTitle
        if (!isBiometricAvailable(activity)) {
            onLoaded(RowState(false, false, title, null))
            return
        }
        activity.lifecycleScope.launch {
            // runCatching turns any thrown failure into a logged error and a null setting, which
            // the next check treats like a Hidden setting.
            val setting = runCatching {
                withContext(AppDispatchers.io) {
                    ServiceLocator.accountBl().getBiometricSetting()
                }
            }.onFailure { e ->
                AppLogger.error("Failed to load biometric setting", e, "BiometricSettingPresenter")
            }.getOrNull()
            if (setting == null || setting.state == BiometricSettingState.Hidden) {
                onLoaded(RowState(false, false, title, null))
                return@launch
            }
            // Any one of these three reasons is enough; for example, an Enabled setting with a
            // KeyMissing error yields a visible, on row with the reconfiguration hint.
            val hint = if (setting.errors.any {
                    it.reason == AuthErrorReason.BiometryChanged ||
                        it.reason == AuthErrorReason.KeyInvalidated ||
                        it.reason == AuthErrorReason.KeyMissing
                }) {
                BiometricStrings.biometricReconfigHint
            } else {
                null
            }
            onLoaded(
                RowState(
                    visible = true,
                    isOn = setting.state == BiometricSettingState.Enabled,
                    title = title,
                    hint = hint,
                ),
            )
        }
    }

    /**
     * Handles a toggle; [onResult] fires with the resulting ON state so the
     * caller can rebind its own view state.
     */
    fun toggle(activity: RootActivity, isOn: Boolean, onResult: (Boolean) -> Unit) {
        if (isOn) {
            // Enable flow: verify biometrics first.
            BiometricEnableFlow.start(activity) { success -> notifyResult(onResult, success) }
            return
        }
        // Disable flow: turn biometric login off for the session.
        activity.lifecycleScope.launch {
            val result = runCatching {
                withContext(AppDispatchers.io) {
                    ServiceLocator.accountBl().disableBiometricLogin()
                }
            }.onFailure { e ->
                AppLogger.error("Failed to disable biometric login", e, "BiometricSettingPresenter")
            }.getOrNull()
            // A thrown failure leaves result null, so getErrorMessage gives the generic
            // authorization message, while a result flagged network-unavailable gives the
            // no-connection one. onResult(true) then tells the caller to put the switch back on.
            if (result?.isSuccess == true) {
                ToastUtils.show(BiometricStrings.biometricDisabledSuccess, false)
                onResult(false)
            } else {
                ToastUtils.show(getErrorMessage(result), false)
                onResult(true)
            }
        }
    }

    /** Fires [onResult], after a success toast when enabling worked. */
    private fun notifyResult(onResult: (Boolean) -> Unit, on: Boolean) {
        // Only a successful enable gets a toast here; a failed enable passes false with no
        // message.
        if (on) {
            ToastUtils.show(BiometricStrings.biometricEnabledSuccess, false)
        }
        onResult(on)
    }

}
