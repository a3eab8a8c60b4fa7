package app.core

import androidx.compose.ui.res.painterResource
import androidx.lifecycle.LifecycleCoroutineScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BiometricGuidePresenter {
    /**
     * Holds the pending delayed check so a repeat call replaces it rather than stacking dialogs.
     */
    private var flowJob: Job? = null

    private fun present(activity: RootActivity) {
        // Marked shown before display, so a guide that is then dismissed is not offered again.
        ServiceLocator.session.markBiometricGuideShown()
        val dialog = GuideDialog.builder(activity)
            .gravity(80)
            .verticalMargin(20)
            .build()
        dialog.show()
        dialog.setContent {
            authBottomSheetContent(
                icon = painterResource(R.drawable.ic_biometric_fingerprint),
                title = BiometricTexts.guideTitle(),
                body = BiometricTexts.guideSubtitle(),
                primary = Strings.enableNowButtonTitle,
                secondary = Strings.labelLater,
                traceLabel = "mine.biometricGuide",
                onSecondaryClick = { dialog.dismiss() },
                onPrimaryClick = {
                    dialog.dismiss()
                    BiometricEnableFlow.start(activity) { success ->
                        if (success) {
                            // Only a successful enable gets the confirmation dialog.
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
        val session = ServiceLocator.session
        if (!session.isBiometricSupported() || !session.shouldShowBiometricGuide()) {
            return
        }
        // Cancels any earlier pending check so only the latest call can present.
        flowJob?.cancel()
        flowJob = scope.launch {
            // Conditions are checked again after the wait because the screen may be hidden, the
            // activity finishing or destroyed, or the guide already shown in the meantime.
            delay(1500)
            if (!isVisible() || activity.isFinishing || activity.isDestroyed) {
                return@launch
            }
            if (!session.isBiometricSupported() || !session.shouldShowBiometricGuide()) {
                return@launch
            }
            present(activity)
        }
    }

    fun showEnabledDialog(activity: RootActivity) {
        // Showing a dialog on a finishing or destroyed activity would fail.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = GuideDialog.builder(activity)
            .gravity(17)
            .horizontalMargin(20)
            .cancelable(false)
            .build()
        dialog.show()
        dialog.setContent {
            authCenterDialogContent(
                icon = painterResource(R.drawable.ic_biometric_success_check),
                title = BiometricTexts.enabledTitle(),
                body = Strings.messageBiometricManageHint,
                button = Strings.buttonTitleSure,
                traceLabel = "mine.biometricEnabled",
                onButtonClick = { dialog.dismiss() },
                brandColor = ThemeColors.color(R.attr.theme_green_01_color),
            )
        }
    }
}
