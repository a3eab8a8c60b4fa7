/*
 * Nested listener classes that turn dialog clicks, sensor angles, caption text, resolution results
 * and language picks into calls on the enclosing layout. Each one holds a reference to the layout
 * and reads and writes its fields directly. So the flags mIsLand, isUserToggledScreen,
 * isAllowRotation and isAllowBackRotation are shared state, changed from outside the layout's own
 * methods. The resolution and language listeners save the choice through SPSingleton, then refresh
 * the layout or post it a message.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import common.StringResources
import common.ThemeSettings
import common.VideoResolution
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.Html
import android.view.OrientationEventListener
import android.view.View
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.dialog.OnDialogViewClickListener
import com.ralterix.lib.tools.singleton.SPSingleton

class WDVideoControlLayout {
    private class ReconnectDialogListener(private val layout: WDVideoControlLayout) : OnDialogViewClickListener {

        override fun onDialogViewClick(dialog: Dialog, v: View, tag: Int) {
            // Only the click tagged 2 restarts playback; any other tag closes nothing and does
            // nothing here.
            if (tag == 2) {
                layout.startPlaying()
            }
        }
    }

    private class OrientationChangeListener(mContext: Context, private val layout: WDVideoControlLayout, private val delayFullscreen: () -> Unit) : OrientationEventListener(mContext) {
        override fun onOrientationChanged(orientation: Int) {
            // Angles within 30 degrees of 0 count as upright: 345 takes this branch, 270 takes the
            // next one, and 90 or ORIENTATION_UNKNOWN (-1) take neither.
            if (orientation in 0..30 || orientation >= 330) {
                // After a manual toggle, reaching upright only clears the toggle and marks
                // portrait, without restoring the layout. The exception is landscape with
                // isAllowRotation false, where every flag is left as it was.
                if (layout.isUserToggledScreen) {
                    if (layout.mIsLand) {
                        if (layout.isAllowRotation) {
                            layout.isAllowBackRotation = true
                            layout.isUserToggledScreen = false
                            layout.mIsLand = false
                            return
                        }
                        return
                    }
                    layout.isAllowBackRotation = true
                    layout.isUserToggledScreen = false
                    layout.mIsLand = false
                    return
                }
                // Automatic case: restore portrait only when currently landscape, so repeated
                // sensor events at the same angle do nothing.
                if (layout.mIsLand) {
                    layout.restorePortraitLayout(true)
                    layout.isUserToggledScreen = false
                    delayFullscreen()
                }
            } else if (orientation in 251..289) {
                // After a manual toggle, the flags are updated only when already landscape or when
                // back-rotation was allowed. Either way the method returns without entering
                // fullscreen.
                if (layout.isUserToggledScreen) {
                    if (layout.mIsLand || layout.isAllowBackRotation) {
                        layout.isAllowRotation = true
                        layout.isUserToggledScreen = false
                        layout.mIsLand = true
                    }
                    return
                }

                // The !mIsLand guard keeps enterFullscreen from running again for every event in
                // the 251..289 range.
                if (!layout.mIsLand) {
                    layout.enterFullscreen(false)
                    layout.isUserToggledScreen = false
                    delayFullscreen()
                }
            } // else: no action
        }
    }

    private class CaptionTextCallback(private val layout: WDVideoControlLayout) {
        fun showCaption(captionText: String, displayDuration: Long) {
            // The caption is parsed as HTML, then the seek message is posted after
            // displayDuration.
            layout.captionShowTextView.text = Html.fromHtml(captionText)
            layout.sendDelayedMessage(layout.seekMessageTag, displayDuration)
        }
    }

    private class ResolutionSelectListener(private val layout: WDVideoControlLayout, private val vd: VideoResolution) : VideoPlayer.ResolutionSelectCallback {
        /**
         * On failure the current file entity and dimension are kept; only a hint is shown and the
         * failure is reported.
         */
        override fun onSelectFailed() {
            layout.showResolutionHint(StringResources.resolutionSelectFailedHint())
            ThemeSettings.reportResolutionFailure()
        }

        override fun onSelected(isContinuePlaying: Boolean) {
            if (isContinuePlaying) {
                layout.startPlaying()
            }
            // The same dimension value is saved under two keys, "lastVideoResolution" and
            // "LaseResolutionDimensions".
            layout.setFileEntity(vd.fileEntity)
            layout.dimension = vd.fileEntity.dimensions.toInt()
            SPSingleton.getInstance().putInt("lastVideoResolution", layout.dimension)
            layout.showResolutionHint(String.format(StringResources.resolutionChangedFormat(), vd.label))

            SPSingleton.getInstance().putInt("LaseResolutionDimensions", vd.fileEntity.dimensions.toInt())
            layout.isPlaybackError = false
        }
    }

    private class CaptionLoadDialogListener(private val layout: WDVideoControlLayout, private val path: String) : OnDialogViewClickListener {

        override fun onDialogViewClick(dialog: Dialog, v: View, tag: Int) {
            when (tag) {
                1 -> {
                    // Tag 1 only hides the loading bar, so the path is not loaded.
                    layout.loadingProgressBar.visibility = View.GONE
                }
                2 -> {
                    // The flag is set before loadPath so that the reload runs with mobile data
                    // allowed.
                    layout.isMobileDataAllowed = true
                    layout.loadPath(path)
                }
            }
        }
    }

    private class WirelessSettingsDialogListener(private val layout: WDVideoControlLayout) {
        fun onWirelessDialogClick(dialog: Dialog, view: View, i: Int) {
            // Tag 2 opens the system wireless settings screen; other tags are ignored.
            if (i == 2) {
                layout.context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        }
    }

    private class LanguageSelectListener(private val layout: WDVideoControlLayout) : OnViewClickListener {

        override fun <T> onClickAction(v: View, tag: String, t: T) {
            // The clicked item's toString() becomes the language code. showCurrentLanguage is
            // saved as false only when that code is "close".
            layout.languageCode = t.toString()
            SPSingleton.getInstance().putString("videoCaptionLanguageType", layout.languageCode)
            SPSingleton.getInstance().putBoolean("showCurrentLanguage", layout.languageCode != "close")
            layout.refreshCaptionState()
            // A delay of 0 posts the seek message at once, after the caption state has been
            // refreshed.
            layout.sendDelayedMessage(layout.seekMessageTag, 0)
        }
    }
}
