/*
 * Shows a one-time bottom sheet that invites the user to enable biometric sign-in, then a centered
 * confirmation dialog after a successful enable flow. showIfNeeded checks support and the
 * should-show flag, waits 1.5 seconds in the caller's lifecycle scope, and then checks visibility,
 * the activity state and the same conditions again before calling present. Calls share the flowJob
 * field, so a newer request cancels a pending one. present records the guide as shown before it
 * builds the sheet. Its primary button hands off to BiometricEnableFlow, whose callback opens
 * showEnabledDialog.
 */
package app.core

import android.view.Gravity
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.LifecycleCoroutineScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BiometricGuidePresenter {
    /**
     * Holds only the most recent delayed request, or null before the first one.
     */
    private var flowJob: Job? = null

    private fun present(activity: RootActivity) {
        // The guide is marked as shown as soon as it is presented, whichever button the user later
        // taps, including "later".
        ServiceLocator.accountBl().markBiometricGuideShown()
        val dialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .setMargin(20)
            .build()
        dialog.show()
        dialog.setContent {
            AuthBottomSheetContent(
                icon = painterResource(R.drawable.ic_biometric_fingerprint),
                title = LocalizedStrings.biometricGuideTitle(),
                message = LocalizedStrings.biometricGuideSubtitle(),
                primaryTitle = LocalizedStrings.enableNowButtonTitle,
                secondaryTitle = LocalizedStrings.laterText,
                tagPrefix = "mine.biometricGuide",
                onSecondary = { dialog.dismiss() },
                onPrimary = {
                    dialog.dismiss()
                    BiometricEnableFlow.start(activity) { success ->
                        if (success) {
                            // Only a successful enable opens the confirmation; a failed or
                            // abandoned flow shows nothing more.
                            showEnabledDialog(activity)
                        }
                    }
                },
            )
        }
    }

    fun showIfNeeded(
        activity: RootActivity?,
        scope: LifecycleCoroutineScope,
        isVisible: () -> Boolean,
    ) {
        activity ?: return
        val session = ServiceLocator.accountBl()
        if (!session.isBiometricSupported() || !session.shouldShowBiometricGuide()) {
            return
        }
        // Cancelling the earlier job keeps repeated calls within the delay from stacking two
        // sheets.
        flowJob?.cancel()
        flowJob = scope.launch {
            delay(1500)
            // The screen may have been hidden, or the activity finished, during the wait, so these
            // are checked only after the delay.
            if (!isVisible() || activity.isFinishing || activity.isDestroyed) {
                return@launch
            }
            // Support and the flag are read again because either may have changed during the
            // 1.5-second wait.
            if (!session.isBiometricSupported() || !session.shouldShowBiometricGuide()) {
                return@launch
            }
            present(activity)
        }
    }

    fun showEnabledDialog(activity: RootActivity) {
        // This runs from the enable flow's completion callback, by which time the activity may be
        // finishing or gone.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The dialog cannot be cancelled, so its primary button, which dismisses it, is the only
        // way to close it.
        val dialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.CENTER)
            .setMargin(20)
            .setCancelable(false)
            .build()
        dialog.show()
        dialog.setContent {
            AuthCenterDialogContent(
                icon = painterResource(R.drawable.ic_biometric_success_check),
                title = BiometricStrings.biometricEnabledSuccess,
                message = LocalizedStrings.messageBiometricManageHint,
                primaryTitle = Strings.buttonTitleSure,
                tagPrefix = "mine.biometricEnabled",
                onPrimary = { dialog.dismiss() },
                iconTint = ThemeColors.color(R.attr.theme_green_07_color),
            )
        }
    }
}
