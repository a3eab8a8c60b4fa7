package com.syvinor.shake.internal.shake.recording

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.syvinor.shake.internal.EventBus
import com.syvinor.shake.internal.LifecycleAdapter
import com.syvinor.shake.internal.helpers.BackgroundObserver
import com.syvinor.shake.internal.utils.AppLogger
import com.syvinor.shake.ui.permissions.RequestPermissionActivity
import java.io.File

/** The answer to a screen-capture permission request. */
internal class PermissionResult {
    var isSuccessful: Boolean = false
    var isGranted: Boolean = false
    var intent: Intent? = null
    var resultCode: Int = 0
}

/** A folder of recordings. */
internal class RecordingDirectory(val directory: File) {
    fun files(): List<File> = directory.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: emptyList()
}

/** Hands the newest finished recording to a report. */
internal class RecordingUploader(private val directory: RecordingDirectory) {
    fun latest(): File? = directory.files().lastOrNull()
}

/**
 * Screen recording asks for the screen-capture permission through RequestPermissionActivity; with
 * the device's MediaProjection out of reach here, a granted answer is only noted.
 */
internal class RecordingController(
    private val application: Application,
    private val eventBus: EventBus,
    private val pendingDirectory: RecordingDirectory,
    private val recordingDirectory: RecordingDirectory
) {
    @Volatile var isRecording: Boolean = false
        private set
    var lastResult: PermissionResult? = null
        private set

    fun startRecording() {
        val intent = RequestPermissionActivity.createScreenRecordingIntent(application, 0)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(intent)
    }

    fun cancelRecording() {
        isRecording = false
        com.syvinor.shake.internal.AppContextProvider.setRecordVideo(false)
    }

    fun onPermissionResult(result: PermissionResult) {
        lastResult = result
        isRecording = result.isGranted
        AppLogger.debug("Screen recording permission granted: ${result.isGranted}")
    }

    fun onAlternatePermissionResult(result: PermissionResult) = onPermissionResult(result)
}

internal class RecordingLifecycle(
    private val application: Application,
    private val controller: RecordingController,
    private val eventBus: EventBus,
    private val backgroundObserver: BackgroundObserver
) : LifecycleAdapter() {
    fun init() = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityStopped(activity: Activity) {
        if (backgroundObserver.isInBackground() && controller.isRecording) controller.cancelRecording()
    }
}
