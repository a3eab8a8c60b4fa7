package com.syvinor.shake.internal

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.syvinor.shake.LogLevel
import com.syvinor.shake.R
import com.syvinor.shake.ShakeGlobalReportConfiguration
import com.syvinor.shake.ShakeInfo
import com.syvinor.shake.ShakeReportConfiguration
import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ActivityHistory
import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import com.syvinor.shake.internal.domain.models.crash.CrashThread
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo
import com.syvinor.shake.internal.helpers.BackgroundObserver
import com.syvinor.shake.internal.helpers.ShakeHelperFactory
import com.syvinor.shake.internal.shake.notification.NotificationEventRecorder
import com.syvinor.shake.internal.shake.recording.RecordingController
import com.syvinor.shake.internal.shake.recording.RecordingDirectory
import com.syvinor.shake.internal.shake.recording.RecordingUploader
import com.syvinor.shake.internal.utils.AppLogger
import com.syvinor.shake.internal.utils.PreferenceUtils
import com.syvinor.shake.internal.utils.TimeUtils
import com.syvinor.shake.network.NetworkRequestBuilder
import com.syvinor.shake.privacy.NetworkRequestsFilter
import com.syvinor.shake.privacy.NotificationEventsFilter
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import com.syvinor.shake.ui.ShakeActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Activity callbacks with nothing to do by default; components override what they watch. */
internal open class LifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** Main-thread hand-off for answers that come back from background work. */
internal object MainThread {
    private val handler = Handler(Looper.getMainLooper())
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}

/** In-process events between SDK components, delivered to listeners of the event's class. */
internal class EventBus {
    private val listeners = CopyOnWriteArrayList<Pair<Class<*>, (Any) -> Unit>>()

    fun <T : Any> subscribe(type: Class<T>, listener: (T) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        listeners.add(type to (listener as (Any) -> Unit))
    }

    fun post(event: Any) {
        for ((type, listener) in listeners) if (type.isInstance(event)) listener(event)
    }

    class ReportSent(val ticketId: String, val report: ShakeReport)
    class ReportFailed(val error: Throwable)
    class ChatMessageSent(val ticketId: String)
}

/** Key-value store for the SDK's own flags and ids. */
internal class AppPreferences(private val context: Context) {
    fun getString(key: String): String = PreferenceUtils.getStoredString(context, key)
    fun putString(key: String, value: String) = PreferenceUtils.putString(context, key, value)
    fun getBoolean(key: String): Boolean = PreferenceUtils.getStoredBoolean(context, key)
    fun putBoolean(key: String, value: Boolean) = PreferenceUtils.putBoolean(context, key, value)
}

/** Views and filters whose content must not reach a report. */
internal class PrivateViewManager {
    val privateViews: MutableList<Array<out View>> = CopyOnWriteArrayList()
    val privateActivityViews: MutableList<Any> = CopyOnWriteArrayList()
    val filters = Filters()

    class Filters {
        var networkFilter: NetworkRequestsFilter? = null
        var notificationFilter: NotificationEventsFilter? = null
    }

    /** True when the view is one of the private views or a private activity's decor view. */
    fun isPrivate(view: View): Boolean =
        privateViews.any { group -> group.any { it === view } } ||
            privateActivityViews.any { it === view || (it is Array<*> && it.any { v -> v === view }) }
}

/** Metadata the host app sets with Shake.setMetadata, sent with every report. */
internal object MetadataStore {
    private val metadata = Collections.synchronizedMap(LinkedHashMap<String, String>())
    @Volatile private var reportData: ShakeReportData? = null

    @JvmStatic fun put(key: String, value: String) { metadata[key] = value }
    @JvmStatic fun clear() { metadata.clear() }
    @JvmStatic fun getSnapshot(): Map<String, String> = synchronized(metadata) { LinkedHashMap(metadata) }
    @JvmStatic fun prepare(data: ShakeReportData?) { reportData = data }
    @JvmStatic fun getReportData(): ShakeReportData? = reportData
}

// ---- Recorders of the activity history --------------------------------------------------------

internal class LogRecorder(
    private val apiClient: ApiClient,
    private val notificationStore: NotificationStore,
    private val eventBus: EventBus,
    private val executor: ExecutorService
) {
    val events: MutableList<LogEvent> = CopyOnWriteArrayList()

    /** Keeps the line for the next report's activity history, when console logs are on. */
    fun log(level: LogLevel, message: String) {
        if (!AppContextProvider.getConfiguration().isEnableActivityHistory) return
        val event = LogEvent()
        event.level = level.name
        event.message = message
        event.timestamp = TimeUtils.getCurrentTimestamp()
        events.add(event)
        AppLogger.debug("Custom log ${level.name}: $message")
    }
}

internal class NetworkRequestRecorder(
    private val apiClient: ApiClient,
    private val eventBus: EventBus,
    private val privateViewManager: PrivateViewManager,
    private val captureBuffer: CaptureBuffer,
    private val screenshotManager: ScreenshotManager
) {
    val requests: MutableList<NetworkRequest> = CopyOnWriteArrayList()

    /** Runs the host's network filter (if any) and keeps what it lets through. */
    fun insert(request: NetworkRequest, filtered: Boolean) {
        var kept: NetworkRequest? = request
        val filter = privateViewManager.filters.networkFilter
        if (filtered && filter != null) kept = filter.filter(NetworkRequestBuilder.from(request))?.build()
        if (kept != null) requests.add(kept)
    }

    fun addNetworkRequest(request: NetworkRequest, filtered: Boolean) = insert(request, filtered)

    fun recordConnection(connection: HttpURLConnection, requestJson: String?, responseJson: String?) {
        val request = NetworkRequest()
        request.method = connection.requestMethod
        request.url = connection.url.toString()
        request.statusCode = try { connection.responseCode.toString() } catch (e: Exception) { "n/r" }
        request.requestBody = requestJson ?: ""
        request.responseBody = responseJson ?: ""
        request.timestamp = TimeUtils.getCurrentTimestamp()
        insert(request, true)
    }
}

internal class TouchEventHandler(
    private val apiClient: ApiClient,
    private val eventBus: EventBus,
    private val privateViewManager: PrivateViewManager
) {
    val events: MutableList<TouchEvent> = CopyOnWriteArrayList()

    /** Records a tap (ACTION_UP) with the class of the activity it landed in. */
    fun handleTouch(event: MotionEvent, activity: Activity) {
        if (event.actionMasked != MotionEvent.ACTION_UP) return
        val touch = TouchEvent()
        touch.className = activity.javaClass.simpleName
        touch.touchType = "tap"
        touch.property = "(${event.x.toInt()}, ${event.y.toInt()})"
        touch.timestamp = TimeUtils.getCurrentTimestamp()
        events.add(touch)
    }
}

/** Activity and system events of the session (opened screens, foreground, background). */
internal class ShakeEventDispatcher(private val apiClient: ApiClient, private val eventBus: EventBus) {
    val activityEvents: MutableList<ActivityEvent> = CopyOnWriteArrayList()
    val systemEvents: MutableList<SystemEvent> = CopyOnWriteArrayList()

    fun activity(activity: Activity, method: String) {
        val event = ActivityEvent()
        event.setActivity(activity.javaClass.simpleName)
        event.setMethod(method)
        event.setTimestamp(TimeUtils.getCurrentTimestamp())
        activityEvents.add(event)
    }

    fun system(event: SystemEvent) {
        systemEvents.add(event)
    }
}

internal class ActivityObserver(private val application: Application, private val dispatcher: ShakeEventDispatcher) : LifecycleAdapter() {
    fun init() = application.registerActivityLifecycleCallbacks(this)
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = dispatcher.activity(activity, "onCreate")
    override fun onActivityStarted(activity: Activity) = dispatcher.activity(activity, "onStart")
    override fun onActivityResumed(activity: Activity) = dispatcher.activity(activity, "onResume")
    override fun onActivityPaused(activity: Activity) = dispatcher.activity(activity, "onPause")
    override fun onActivityStopped(activity: Activity) = dispatcher.activity(activity, "onStop")
}

internal class NotificationStore {
    val events: MutableList<NotificationEventResource> = CopyOnWriteArrayList()
}

internal class LogStorage(private val apiClient: ApiClient) {
    /** The SDK's own log lines, newest last. */
    fun lines(): List<String> = ArrayList(AppLogger.lines)
}

/** Gathers every recorder's events into one activity history for a report. */
internal class ShakeReportBuilder(
    private val dispatcher: ReportDispatcher,
    private val touchEventHandler: TouchEventHandler,
    private val networkRequestRecorder: NetworkRequestRecorder,
    private val eventDispatcher: ShakeEventDispatcher,
    private val logRecorder: LogRecorder,
    private val logStorage: LogStorage,
    private val notificationRecorder: NotificationEventRecorder,
    private val eventBus: EventBus
) {
    fun activityHistory(): ActivityHistory {
        val history = ActivityHistory()
        touchEventHandler.events.forEach { history.addTouchEvent(it) }
        networkRequestRecorder.requests.forEach { history.addNetworkRequest(it) }
        eventDispatcher.activityEvents.forEach { history.addActivityEvent(it) }
        eventDispatcher.systemEvents.forEach { history.addSystemEvent(it) }
        logRecorder.events.forEach { history.addLogEvent(it) }
        notificationRecorder.events().forEach { history.addNotificationEvent(it) }
        return history
    }
}

// ---- Reports ----------------------------------------------------------------------------------

/** Sends reports off the main thread and answers on it. */
internal class ReportDispatcher(
    private val eventBus: EventBus,
    private val apiClient: ApiClient,
    private val executor: ExecutorService
) {
    private var repository: ReportRepository? = null

    fun register() {
        repository = ServiceLocator.get(ReportRepository::class.java)
    }

    fun send(report: ShakeReport, onResult: (String?, Throwable?) -> Unit) {
        val repo = repository ?: ServiceLocator.get(ReportRepository::class.java)
        if (repo == null) {
            onResult(null, IllegalStateException("Shake is not started"))
            return
        }
        executor.execute {
            try {
                val id = repo.sendReport(report)
                AppLogger.info("Report sent: ticket $id")
                MainThread.post {
                    eventBus.post(EventBus.ReportSent(id, report))
                    onResult(id, null)
                }
            } catch (e: Exception) {
                AppLogger.log("Report not sent", e)
                MainThread.post {
                    eventBus.post(EventBus.ReportFailed(e))
                    onResult(null, e)
                }
            }
        }
    }
}

/** Builds a report from the form's values, the device's state and the activity history. */
internal class ReportDataProvider(
    private val eventBus: EventBus,
    private val shakeInfo: ShakeInfo?,
    private val deviceInfo: DeviceInfo,
    private val feedbackRegistry: ShakeFeedbackRegistry,
    private val shakeReportBuilder: ShakeReportBuilder,
    private val themeProvider: ThemeProvider,
    private val sessionStore: SessionStore,
    private val reportRepository: ReportRepository
) {
    fun build(type: ReportType, fields: List<CustomField>, attachments: List<Attachment>, withHistory: Boolean = true): ShakeReport {
        val config = AppContextProvider.getConfiguration()
        val report = ShakeReport()
        report.reportType = type.toString()
        report.userReported = type == ReportType.BUG_REPORT
        report.customFields = fields
        report.feedbackType = fields.find { it.key == "feedback_type" }?.value
        report.device = safe { deviceInfo.device }
        report.os = safe { deviceInfo.os }
        report.osVersion = safe { deviceInfo.osVersion }
        report.platform = "Android"
        report.locale = safe { deviceInfo.locale }
        report.timezone = safe { deviceInfo.timeZone }
        report.appVersion = safe { deviceInfo.appVersion }
        report.buildVersion = safe { deviceInfo.buildVersion }
        report.fontScale = safe { deviceInfo.fontScale } ?: 1f
        report.density = safe { deviceInfo.density } ?: 0
        report.screenWidth = safe { deviceInfo.screenWidth }
        report.screenHeight = safe { deviceInfo.screenHeight }
        report.permissions = safe { deviceInfo.permissions } ?: emptyList()
        report.currentView = sessionStore.currentView
        report.metadata = HashMap(MetadataStore.getSnapshot())
        report.issueReportedTime = TimeUtils.getCurrentTimestamp()
        report.shakeAppVersion = shakeInfo?.versionName
        report.tags = ArrayList(config.tags ?: emptyList())
        if (withHistory && config.isEnableActivityHistory) report.activityHistory = shakeReportBuilder.activityHistory()
        for (attachment in attachments) {
            when (attachment.type) {
                Attachment.TYPE_SCREENSHOT -> report.localScreenshot = attachment.path
                Attachment.TYPE_VIDEO -> report.localVideo = attachment.path
                else -> report.localFiles.add(com.syvinor.shake.report.ShakeFile(attachment.path))
            }
        }
        MetadataStore.getReportData()?.attachedFiles()?.let { report.localFiles.addAll(it) }
        return report
    }

    private fun <T> safe(block: () -> T): T? = try { block() } catch (e: Exception) { null }
}

/** Sends the report that the form or a silent call made. */
internal class ReportUploader(
    private val themeProvider: ThemeProvider,
    private val recordingBundler: RecordingBundler,
    private val recordingController: RecordingController,
    private val reportDataProvider: ReportDataProvider
) {
    fun upload(type: ReportType, fields: List<CustomField>, attachments: List<Attachment>, withHistory: Boolean, onResult: (String?, Throwable?) -> Unit) {
        val report = reportDataProvider.build(type, fields, attachments, withHistory)
        val dispatcher = ServiceLocator.get(ReportDispatcher::class.java)
        if (dispatcher == null) {
            onResult(null, IllegalStateException("Shake is not started"))
            return
        }
        dispatcher.send(report, onResult)
    }
}

internal class SilentReportSender(
    private val themeProvider: ThemeProvider,
    private val eventBus: EventBus,
    private val appLifecycleTracker: AppLifecycleTracker,
    private val sessionObserver: SessionObserver,
    private val reportUploader: ReportUploader,
    private val recordingController: RecordingController
) {
    fun send(description: String?, data: ShakeReportData?, metadata: Map<String, String>, configuration: ShakeReportConfiguration?) {
        val fields = listOf(CustomField("text_input", "description", "Description", description ?: ""))
        val files = data?.attachedFiles()?.map { Attachment(UUID.randomUUID().toString(), it.getFile().path) } ?: emptyList()
        reportUploader.upload(ReportType.SILENT_REPORT, fields, files, configuration?.activityHistoryData ?: true) { _, _ -> }
    }
}

/** Reports an uncaught exception as a crash report, then hands it to the previous handler. */
internal class ErrorHandler(
    private val application: Application,
    private val themeProvider: ThemeProvider,
    private val eventBus: EventBus,
    private val touchEventHandler: TouchEventHandler,
    private val recordingBundler: RecordingBundler,
    private val reportDataProvider: ReportDataProvider,
    private val appLifecycleTracker: AppLifecycleTracker,
    private val errorLogFormatter: ErrorLogFormatter,
    private val errorMetadataProvider: ErrorMetadataProvider,
    private val reportConfigProvider: ReportConfigProvider,
    private val shakeNotificationHandler: ShakeNotificationHandler,
    private val recordingController: RecordingController
) {
    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init() {
        previous = Thread.getDefaultUncaughtExceptionHandler()
    }

    fun push() {
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (AppContextProvider.isCrashReportingEnabled()) handle(throwable, ReportType.FATAL, "")
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun handleError(throwable: Throwable, errorId: String?) = handle(throwable, ReportType.NON_FATAL, errorId ?: "")

    private fun handle(throwable: Throwable, type: ReportType, errorId: String) {
        val fields = listOf(CustomField("title", "title", "Title", errorLogFormatter.title(throwable)))
        val report = reportDataProvider.build(type, fields, emptyList())
        report.stackTrace = errorLogFormatter.format(throwable)
        report.clusterId = errorId
        report.metadata = HashMap(errorMetadataProvider.metadata()).also { it.putAll(report.metadata ?: emptyMap()) }
        ServiceLocator.get(ReportDispatcher::class.java)?.send(report) { _, _ -> }
    }
}

internal class ErrorLogFormatter {
    fun title(throwable: Throwable): String = "${throwable.javaClass.simpleName}: ${throwable.message ?: ""}"
    fun format(throwable: Throwable): String = throwable.stackTraceToString()
}

internal class ErrorMetadataProvider(private val application: Application) {
    fun metadata(): Map<String, String> = mapOf("package" to application.packageName, "thread" to Thread.currentThread().name)
}

// ---- Screens ----------------------------------------------------------------------------------

/** Takes a picture of the activity on show, for the report's screenshot. */
internal class ScreenshotManager {
    fun capture(activity: Activity): File? {
        return try {
            val view = activity.window?.decorView ?: return null
            val width = if (view.width > 0) view.width else 1
            val height = if (view.height > 0) view.height else 1
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(activity.cacheDir, "shake_screenshot_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
            file
        } catch (e: Exception) {
            AppLogger.log("Screenshot failed", e)
            null
        }
    }
}

/** Opens Shake's screens over the activity on show. */
internal class ShakeScreenPresenter(
    private val themeProvider: ThemeProvider,
    private val eventBus: EventBus,
    private val touchEventHandler: TouchEventHandler,
    private val recordingController: RecordingController,
    private val appUiSettings: AppUiSettings,
    private val reportUploader: ReportUploader,
    private val shakeWorkflowStarter: ShakeWorkflowStarter,
    private val reportRepository: ReportRepository
) {
    private var workflow: ShakeWorkflow? = null

    fun setWorkflow(workflow: ShakeWorkflow) {
        this.workflow = workflow
    }

    /** Opens the new-report screen; with a screenshot, the activity on show is captured first. */
    fun show(takeScreenshot: Boolean, newSession: Boolean, notifyOpen: Boolean) {
        val session = ServiceLocator.reportSession() ?: return
        if (newSession) session.stop()
        if (takeScreenshot) {
            val activity = ServiceLocator.get(AppLifecycleTracker::class.java)?.currentActivity
            val shot = activity?.let { ServiceLocator.get(ScreenshotManager::class.java)?.capture(it) }
            if (shot != null) session.attachments.add(Attachment(UUID.randomUUID().toString(), shot.path, Attachment.TYPE_SCREENSHOT))
        }
        open(1, notifyOpen)
    }

    fun showHome() = open(0, true)

    fun showChat() = open(99, true)

    private fun open(screen: Int, notifyOpen: Boolean) {
        val context: Context = ServiceLocator.get(AppLifecycleTracker::class.java)?.currentActivity
            ?: AppContextProvider.getContext() ?: return
        val intent = Intent(context, ShakeActivity::class.java)
        intent.putExtra("shakeScreen", screen)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextProvider.setShakeActive(true)
        context.startActivity(intent)
        if (notifyOpen) AppContextProvider.getConfiguration().shakeOpenListener?.onShakeOpen()
    }
}

/** Tracks the activity on show and whether the app is in the foreground. */
internal class AppLifecycleTracker(private val application: Application) : LifecycleAdapter() {
    @Volatile var currentActivity: Activity? = null
        private set
    private var started = 0

    val isForeground: Boolean get() = started > 0

    fun startTracking() = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityStarted(activity: Activity) { started++ }
    override fun onActivityStopped(activity: Activity) { if (started > 0) started-- }
    override fun onActivityResumed(activity: Activity) {
        if (activity !is ShakeActivity) currentActivity = activity
    }
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    companion object {
        @JvmField
        var configProvider: ConfigProvider? = null
    }
}

/** Records system events (launch, foreground, background) and the touches of each activity. */
internal class SessionLifecycleListener(private val application: Application, private val touchEventHandler: TouchEventHandler) : LifecycleAdapter() {
    private var resumed = 0
    fun init() {
        application.registerActivityLifecycleCallbacks(this)
        ServiceLocator.get(ShakeEventDispatcher::class.java)?.system(SystemEvent.buildAppLaunchedSystemEvent())
    }
    override fun onActivityStarted(activity: Activity) {
        if (resumed++ == 0) ServiceLocator.get(ShakeEventDispatcher::class.java)?.system(SystemEvent.buildForegroundSystemEvent())
    }
    override fun onActivityStopped(activity: Activity) {
        if (resumed > 0 && --resumed == 0) ServiceLocator.get(ShakeEventDispatcher::class.java)?.system(SystemEvent.buildBackgroundSystemEvent())
    }
}

/** Keeps the name of the screen on show, which a report names as its current view. */
internal class ActivityCallbacks(private val application: Application, private val sessionObserver: SessionObserver) : LifecycleAdapter() {
    fun push() = application.registerActivityLifecycleCallbacks(this)
    override fun onActivityResumed(activity: Activity) {
        if (activity !is ShakeActivity) ServiceLocator.get(SessionStore::class.java)?.currentView = activity.javaClass.simpleName
        sessionObserver.onResumed(activity)
    }
}

internal class LifecycleListener(private val application: Application, private val themeProvider: ThemeProvider) : LifecycleAdapter() {
    fun register() = application.registerActivityLifecycleCallbacks(this)
}

internal class SessionStore {
    @Volatile var currentView: String = ""
}

/** After Shake closes, takes the pending screenshot of the host screen and reopens the form. */
internal class SessionObserver(private val eventBus: EventBus, private val appUiSettings: AppUiSettings, private val workflow: ShakeWorkflow) {
    private var notificationHandler: ShakeNotificationHandler? = null

    fun setNotificationHandler(handler: ShakeNotificationHandler) {
        notificationHandler = handler
    }

    fun onResumed(activity: Activity) {
        if (activity is ShakeActivity || !AppContextProvider.isGrabScreenshot()) return
        AppContextProvider.setGrabScreenshot(false)
        ServiceLocator.getShakeScreenPresenter()?.show(true, false, false)
    }
}

internal class ShakeNotificationHandler(
    private val reportConfigProvider: ReportConfigProvider,
    private val recordingUploader: RecordingUploader,
    private val eventBus: EventBus,
    private val sessionObserver: SessionObserver,
    private val screenPresenter: ShakeScreenPresenter,
    private val foregroundTracker: ForegroundTracker
) : LifecycleAdapter()

/** Chat notifications: posts one per ticket on the SDK's channel. */
internal class ChatNotificationHandler(private val application: Application, private val reportRepository: ReportRepository) {
    class ShowNotification(val notification: ChatNotification)

    fun show(request: ShowNotification) {
        val notification = request.notification
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val channelId = application.getString(R.string.shake_sdk_chat_notifications_channel_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId, application.getString(R.string.shake_sdk_chat_notifications_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Tapping opens the ticket's chat (ChatLauncherActivity); the reply action sends the typed
        // text through NotificationReceiver.
        val open = Intent(application, com.syvinor.shake.ui.ChatLauncherActivity::class.java)
            .putExtra(ChatNotification.ID, notification.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val reply = Intent(application, NotificationReceiver::class.java).putExtra(ChatNotification.ID, notification.id)
        val code = notification.id.hashCode()
        val replyAction = android.app.Notification.Action.Builder(null, application.getString(R.string.shake_sdk_chat_reply),
            android.app.PendingIntent.getBroadcast(application, code, reply, android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_MUTABLE))
            .addRemoteInput(android.app.RemoteInput.Builder("key_text_reply").setLabel(application.getString(R.string.shake_sdk_chat_reply)).build())
            .build()
        val built = android.app.Notification.Builder(application, channelId)
            .setSmallIcon(R.drawable.shake_sdk_ic_notification_chat_message)
            .setContentTitle(notification.title)
            .setContentText(notification.message)
            .setContentIntent(android.app.PendingIntent.getActivity(application, code, open, android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE))
            .addAction(replyAction)
            .setAutoCancel(true)
            .build()
        manager.notify(channelId, notification.id.hashCode(), built)
        ServiceLocator.get(NotificationEventRecorder::class.java)
    }
}

internal class NotificationChannelManager(private val context: Context, private val privateViewManager: PrivateViewManager)

// ---- Users ------------------------------------------------------------------------------------

/** An action on the end user, run by UserSessionManager. */
internal interface UserAction

internal class UserManager(private val reportRepository: ReportRepository, private val chatRepository: ChatRepository, private val chatSessionManager: ChatSessionManager) {
    class RegisterUser(val userId: String) : UserAction

    fun register(action: RegisterUser, preferences: AppPreferences?) {
        val response = reportRepository.registerUser(RegisterUserRequest(endUserId = action.userId, bundleId = AppContextProvider.getPackageName(), os = "Android", platform = "Android"))
        preferences?.putString("end_user_id", response.endUserId ?: action.userId)
    }
}

internal class UserIdManager(private val reportRepository: ReportRepository, private val chatSessionManager: ChatSessionManager) {
    class UpdateUserId(val userId: String) : UserAction
}

internal class UserMetadataUpdater(private val reportRepository: ReportRepository, private val chatSessionManager: ChatSessionManager) {
    class UpdateMetadata(val metadata: Map<String, String>) : UserAction

    fun update(action: UpdateMetadata, userId: String) {
        reportRepository.updateUser(UpdateUserRequest(endUserId = userId, metadata = action.metadata))
    }
}

/** Runs user actions in order on one background thread. */
internal class UserSessionManager(
    private val userManager: UserManager,
    private val userMetadataUpdater: UserMetadataUpdater,
    private val userIdManager: UserIdManager,
    private val chatSessionManager: ChatSessionManager,
    private val chatRepository: ChatRepository
) {
    private val executor = Executors.newSingleThreadExecutor()
    private val preferences get() = AppContextProvider.getContext()?.let { AppPreferences(it) }

    fun start() {}

    fun dispatch(action: UserAction) {
        executor.execute {
            try {
                when (action) {
                    is UserManager.RegisterUser -> userManager.register(action, preferences)
                    is UserIdManager.UpdateUserId -> userManager.register(UserManager.RegisterUser(action.userId), preferences)
                    is UserMetadataUpdater.UpdateMetadata -> userMetadataUpdater.update(action, preferences?.getString("end_user_id") ?: "")
                }
            } catch (e: Exception) {
                AppLogger.log("User update failed", e)
            }
        }
    }

    fun unregister() {
        preferences?.putString("end_user_id", "")
    }
}

internal class PushTokenManager(private val appPreferences: AppPreferences, private val chatSessionManager: ChatSessionManager) {
    class UpdateToken(val token: String?)

    fun dispatch(action: UpdateToken) {
        appPreferences.putString("push_token", action.token ?: "")
    }
}

// ---- App registration -------------------------------------------------------------------------

/** Registers the app once with the server; an archived app opts every user out. */
internal class ShakeWorkflowStarter(private val sessionManager: SessionManager, private val workflowDispatcher: WorkflowDispatcher) {
    fun start(input: Unit?) {
        val context = AppContextProvider.getContext() ?: return
        val repository = ServiceLocator.get(ReportRepository::class.java) ?: return
        Executors.newSingleThreadExecutor().execute {
            try {
                val register = AppRegister()
                register.setBundleId(context.packageName)
                register.setCheckArchived(true)
                register.setOs("Android")
                register.setPlatform("Android")
                val answer = repository.registerApp(register)
                AppContextProvider.setArchived(answer.checkArchived)
                PreferenceUtils.putBoolean(context, "is_archived", answer.checkArchived)
                PreferenceUtils.putBoolean(context, "app_is_registered", true)
                AppContextProvider.setAppRegistered(true)
            } catch (e: Exception) {
                AppLogger.log("App registration failed", e)
            }
        }
    }
}
