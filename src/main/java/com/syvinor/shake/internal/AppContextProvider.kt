package com.syvinor.shake.internal

import android.app.Application
import android.content.Context
import com.syvinor.shake.ShakeGlobalReportConfiguration
import com.syvinor.shake.ShakeInfo
import com.syvinor.shake.chat.UnreadChatMessagesListener
import com.syvinor.shake.internal.utils.AppLogger

/**
 * Process-wide SDK state: the application, keys, flags set through Shake's static setters and the
 * global report configuration.
 */
internal object AppContextProvider {

    private var application: Application? = null
    private var packageName: String? = null
    private var apiKey: String? = null
    private var apiSecret: String? = null
    private var shakeInfo: ShakeInfo? = null
    private var unreadChatMessagesListener: UnreadChatMessagesListener? = null

    @Volatile private var started = false
    @Volatile private var archived = false
    @Volatile private var appRegistered = false
    @Volatile private var optedOut = false
    @Volatile private var shakeActive = false
    @Volatile private var screenBlocked = false
    @Volatile private var recordVideo = false
    @Volatile private var grabScreenshot = false
    @Volatile private var askForCrashDescription = false
    @Volatile private var crashReportingEnabled = false
    @Volatile private var userFeedbackEnabled = true
    @Volatile private var showIntroMessage = false

    /** Base address of the SDK's server; a setting so the tests and tries can point it at a stand-in. */
    @JvmStatic
    var baseUrl: String = System.getProperty("shake.baseUrl", "https://api.bugreports.example/")

    private val configuration = object : ShakeGlobalReportConfiguration() {
        override fun onScreenRecordingConfigurationChanged() {
            AppLogger.debug("Screen recording configuration changed: $isAutoVideoRecording")
        }

        override fun onGlobalConfigurationChanged() {
            AppLogger.debug("Global configuration changed")
        }

        override fun onShakeThresholdConfigurationChanged(newThreshold: Int) {
            AppLogger.debug("Shaking threshold changed: $newThreshold")
        }
    }

    @JvmStatic fun getApplication(): Application? = application
    @JvmStatic fun setApplication(application: Application?) { this.application = application }
    @JvmStatic fun getContext(): Context? = application?.applicationContext
    @JvmStatic fun getPackageName(): String? = packageName
    @JvmStatic fun setPackageName(packageName: String?) { this.packageName = packageName }
    @JvmStatic fun getApiKey(): String? = apiKey
    @JvmStatic fun setApiKey(apiKey: String?) { this.apiKey = apiKey }
    @JvmStatic fun getApiSecret(): String? = apiSecret
    @JvmStatic fun setApiSecret(apiSecret: String?) { this.apiSecret = apiSecret }
    @JvmStatic fun getShakeInfo(): ShakeInfo? = shakeInfo
    @JvmStatic fun setShakeInfo(shakeInfo: ShakeInfo?) { this.shakeInfo = shakeInfo }

    @JvmStatic fun isStarted(): Boolean = started
    @JvmStatic fun setStarted(started: Boolean) { this.started = started }
    @JvmStatic fun isArchived(): Boolean = archived
    @JvmStatic fun setArchived(archived: Boolean) { this.archived = archived }
    @JvmStatic fun isAppRegistered(): Boolean = appRegistered
    @JvmStatic fun setAppRegistered(appRegistered: Boolean) { this.appRegistered = appRegistered }
    /** An archived app on the server opts every user out. */
    @JvmStatic fun isOptedOut(): Boolean = optedOut || archived
    @JvmStatic fun setOptedOut(optedOut: Boolean) { this.optedOut = optedOut }
    @JvmStatic fun isShakeActive(): Boolean = shakeActive
    @JvmStatic fun setShakeActive(shakeActive: Boolean) { this.shakeActive = shakeActive }
    /** A Shake screen is on show: a second show() does nothing. */
    @JvmStatic fun isPresentingScreen(): Boolean = shakeActive
    @JvmStatic fun isScreenBlocked(): Boolean = screenBlocked
    @JvmStatic fun setScreenBlocked(screenBlocked: Boolean) { this.screenBlocked = screenBlocked }
    @JvmStatic fun isRecordVideo(): Boolean = recordVideo
    @JvmStatic fun setRecordVideo(recordVideo: Boolean) { this.recordVideo = recordVideo }
    @JvmStatic fun isGrabScreenshot(): Boolean = grabScreenshot
    @JvmStatic fun setGrabScreenshot(grabScreenshot: Boolean) { this.grabScreenshot = grabScreenshot }
    @JvmStatic fun isAskForCrashDescription(): Boolean = askForCrashDescription
    @JvmStatic fun setAskForCrashDescription(value: Boolean) { askForCrashDescription = value }
    @JvmStatic fun isCrashReportingEnabled(): Boolean = crashReportingEnabled
    @JvmStatic fun setCrashReportingEnabled(value: Boolean) { crashReportingEnabled = value }
    @JvmStatic fun isUserFeedbackEnabled(): Boolean = userFeedbackEnabled
    @JvmStatic fun setUserFeedbackEnabled(value: Boolean) { userFeedbackEnabled = value }
    @JvmStatic fun getShowIntroMessage(): Boolean = showIntroMessage
    @JvmStatic fun setShowIntroMessage(value: Boolean) { showIntroMessage = value }
    @JvmStatic fun getUnreadChatMessagesListener(): UnreadChatMessagesListener? = unreadChatMessagesListener
    @JvmStatic fun setUnreadChatMessagesListener(listener: UnreadChatMessagesListener?) { unreadChatMessagesListener = listener }

    @JvmStatic fun getConfiguration(): ShakeGlobalReportConfiguration = configuration
    @JvmStatic fun getReportConfiguration(): ShakeGlobalReportConfiguration = configuration
    @JvmStatic fun getGlobalReportConfiguration(): ShakeGlobalReportConfiguration? = configuration
}
