package com.syvinor.shake.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.syvinor.shake.internal.helpers.BackgroundObserver
import com.syvinor.shake.internal.helpers.ShakeHelperFactory
import com.syvinor.shake.internal.shake.recording.RecordingController
import com.syvinor.shake.internal.utils.AppLogger
import java.io.File

/*
 * Components that Shake.start wires and registers whose work the server side of the real SDK did
 * (sync queues, analytics, caches). Here each keeps what it is given; none calls out.
 */

/** Marks a request field that must not be written to logs. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
internal annotation class Sensitive

internal class ReportSubmitter
internal class ConfigProvider
internal class AppUiSettings
internal class SettingsCache
internal class ReportCache
internal class ChatCache
internal class EventBuffer
internal class CaptureBuffer
internal class ExtensionComponent
internal class DeviceDetailsProvider

/** Theme colours for the SDK's screens, read through the theme loader once Shake has started. */
internal class ThemeProvider {
    private val loader get() = ServiceLocator.getThemeLoader()
    val backgroundColor: Int get() = loader?.getBackgroundColor() ?: Color.WHITE
    fun getTextColor(): Int = loader?.getTextColor() ?: Color.BLACK
}

internal class AppConfig(val sdkVersion: String = "16.2.3")
internal class ShakeLogger {
    fun log(message: String) = AppLogger.debug(message)
}

internal object ComponentFactory {
    private val appConfig = AppConfig()
    private val logger = ShakeLogger()
    @JvmStatic fun getAppConfig(): AppConfig = appConfig
    @JvmStatic fun getLogger(): ShakeLogger = logger
}

internal object LogDirectoryProvider {
    /** files/shake_logs under the app's private files, made when missing. */
    @JvmStatic
    fun getLogDirectory(context: Context): File = File(context.filesDir, "shake_logs").also { it.mkdirs() }
}

/** Appends the SDK log to files/shake_logs/shake.log when asked. */
internal class LogFileWriter(private val directory: File, private val factory: ShakeHelperFactory) {
    fun flush() {
        File(directory, "shake.log").writeText(AppLogger.lines.joinToString("\n"))
    }
}

internal class DeviceInfoProvider(private val application: Application, val deviceInfo: com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo)

internal class SessionStarter(private val application: Application, private val deviceInfoProvider: DeviceInfoProvider) {
    fun start() = AppLogger.info("Shake started for ${application.packageName}")
}

/** Folders for screen recordings: the finished ones and the one being written. */
internal class RecordingStorage(private val application: Application) {
    val recordingDir: File get() = File(application.cacheDir, "shake_recordings")
    val pendingDir: File get() = File(application.cacheDir, "shake_recordings_pending")
    fun initialize() {
        recordingDir.mkdirs()
        pendingDir.mkdirs()
    }
}

internal class ShakeAnalytics(private val reportSubmitter: ReportSubmitter)
internal class ActivityTracker(private val reportSubmitter: ReportSubmitter)
internal class NetworkRequestRegistry {
    private val counts = HashMap<String, Int>()
    @Synchronized fun track(name: String) { counts[name] = (counts[name] ?: 0) + 1 }
}
internal class ScreenRecorder(private val application: Application)
internal class NetworkMonitor(private val application: Application)
internal class AttachmentProvider(private val application: Application)
internal class AppStateProvider(private val application: Application)
internal class SystemInfoProvider(private val application: Application)
internal class EventTracker(private val apiClient: ApiClient, private val appConfig: AppConfig, private val analytics: ShakeAnalytics)
internal class SessionManager(private val logger: ShakeLogger, private val appConfig: AppConfig, private val systemInfoProvider: SystemInfoProvider, private val appStateProvider: AppStateProvider)
internal class ConnectivityMonitor(private val application: Application)
internal class AppEventObserver(private val application: Application)
internal class ReportFactory(
    private val attachmentProvider: AttachmentProvider,
    private val eventTracker: EventTracker,
    private val reportRepository: ReportRepository,
    private val appPreferences: AppPreferences,
    private val chatNotificationHandler: ChatNotificationHandler
)
internal class SessionTimer(private val appLifecycleTracker: AppLifecycleTracker)
internal class ShakeRunner(private val eventTracker: EventTracker, private val sessionTimer: SessionTimer, private val reportFactory: ReportFactory)
internal class ShakeDataRefresher(private val reportFactory: ReportFactory, private val eventTracker: EventTracker) {
    fun refresh(input: Unit?) {}
}
internal class ReportSyncQueue(private val reportFactory: ReportFactory)
internal class ReportUploadQueue(private val reportFactory: ReportFactory)
internal class WebSocketClient(val url: String, private val reportSyncQueue: ReportSyncQueue, private val reportUploadQueue: ReportUploadQueue)
/** Live chat updates need the server's web socket; here the chat screens ask the server instead. */
internal class ChatMessenger(private val webSocketClient: WebSocketClient, private val reportRepository: ReportRepository) {
    fun connect(input: Unit?) = AppLogger.debug("Chat updates are fetched on demand")
}
internal class ChatSyncer(private val webSocketClient: WebSocketClient, private val reportRepository: ReportRepository)
internal class ConfigUpdater(private val reportRepository: ReportRepository)
internal class ChatSessionManager(private val reportRepository: ReportRepository, private val chatMessenger: ChatMessenger, private val reportFactory: ReportFactory)
internal class ConfigSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class PendingReportSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class DeviceSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class LogSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class ProfileSync(private val reportRepository: ReportRepository)
internal class ScreenSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class NetworkSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class FeedbackSync(private val eventTracker: EventTracker, private val reportRepository: ReportRepository)
internal class CrashSync(private val eventTracker: EventTracker)
internal class LifecycleRecorder(private val appLifecycleTracker: AppLifecycleTracker, private val activityTracker: ActivityTracker, private val configProvider: ConfigProvider)
internal class ErrorReporter(private val factory: ShakeHelperFactory)
internal class CrashHandler(private val application: Application, private val factory: ShakeHelperFactory)
internal class ReportActivityHooks(private val application: Application, private val screenRecorder: ScreenRecorder)
internal class WorkflowDispatcher(private val sessionManager: SessionManager, private val userSessionManager: UserSessionManager)
internal class SyncScheduler(private val eventTracker: EventTracker) {
    fun start(input: Unit?) {}
}
internal class BackgroundReporter(private val dispatcher: ReportDispatcher, private val backgroundObserver: BackgroundObserver) {
    fun init() {}
}
internal class ShakeFeedbackRegistry(private val application: Application, private val eventBus: EventBus) {
    val feedbackTypes = ArrayList<String>()
    fun builtIn() {
        feedbackTypes.addAll(listOf("bug", "suggestion", "question"))
    }
}
internal class ConfigRefresher(private val backgroundObserver: BackgroundObserver, private val eventTracker: EventTracker, private val reportRepository: ReportRepository) {
    fun init() {}
}
internal class RecordingBundler(private val recordingStorage: RecordingStorage, private val notificationChannelManager: NotificationChannelManager)
/**
 * The shake detector: listens to the accelerometer and opens Shake, as Shake.show does, on a shake
 * while the configuration's invokeShakeOnShakeDeviceEvent is on. Readings are compared at least
 * 100 ms apart; a change of acceleration per millisecond, times 10,000, above the configuration's
 * shaking threshold is a shake.
 */
internal class ShakeWorkflow(
    private val application: Application,
    private val themeProvider: ThemeProvider,
    private val eventBus: EventBus,
    private val recordingController: RecordingController,
    private val screenPresenter: ShakeScreenPresenter,
    private val configuration: com.syvinor.shake.ShakeGlobalReportConfiguration
) : SensorEventListener {
    private var last: FloatArray? = null
    private var lastTime = 0L

    fun start() {
        val sensors = application.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val time = event.timestamp / 1_000_000
        val previous = last
        if (previous != null && time - lastTime < 100) return
        val elapsed = time - lastTime
        last = event.values.copyOf(3)
        lastTime = time
        if (previous == null) return
        val dx = event.values[0] - previous[0]
        val dy = event.values[1] - previous[1]
        val dz = event.values[2] - previous[2]
        if (Math.sqrt((dx * dx + dy * dy + dz * dz).toDouble()) / elapsed * 10_000 > configuration.shakingThreshold &&
            configuration.isInvokeShakeOnShakeDeviceEvent) {
            com.syvinor.shake.Shake.show(configuration.defaultScreen)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
internal class ReportStatusSync(private val eventBus: EventBus, private val reportRepository: ReportRepository, private val screenPresenter: ShakeScreenPresenter)
internal class ForegroundTracker(private val touchEventHandler: TouchEventHandler, private val appLifecycleTracker: AppLifecycleTracker)
internal class ReportConfigProvider(private val application: Application, private val deviceDetailsProvider: DeviceDetailsProvider)
internal class RecordingAutoStarter(private val application: Application, private val recordingStorage: RecordingStorage)
internal class ScreenshotCapturer(private val reportUploader: ReportUploader, private val appUiSettings: AppUiSettings)
