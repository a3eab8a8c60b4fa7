package com.syvinor.shake.internal

import com.syvinor.shake.internal.shake.notification.NotificationEventRecorder
import com.syvinor.shake.internal.shake.recording.RecordingController
import com.syvinor.shake.internal.shake.recording.RecordingLifecycle
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's registry of its running components, filled by Shake.start. Each component is kept
 * under its own class; registering a second instance of a class replaces the first. Every lookup
 * answers null before start() has registered the component.
 */
internal object ServiceLocator {

    private val components = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun register(component: Any) {
        components[component.javaClass] = component
    }

    @JvmStatic
    fun <T : Any> get(type: Class<T>): T? = type.cast(components[type])

    /** Forgets every component, as before start(). */
    @JvmStatic
    fun clear() {
        components.clear()
    }

    @JvmStatic fun getActivityCallbacks(): ActivityCallbacks? = get(ActivityCallbacks::class.java)
    @JvmStatic fun getActivityObserver(): ActivityObserver? = get(ActivityObserver::class.java)
    @JvmStatic fun getChatNotificationHandler(): ChatNotificationHandler? = get(ChatNotificationHandler::class.java)
    @JvmStatic fun getErrorHandler(): ErrorHandler? = get(ErrorHandler::class.java)
    @JvmStatic fun getLifecycleListener(): LifecycleListener? = get(LifecycleListener::class.java)
    @JvmStatic fun getLogRecorder(): LogRecorder? = get(LogRecorder::class.java)
    @JvmStatic fun getNetworkRequestRecorder(): NetworkRequestRecorder? = get(NetworkRequestRecorder::class.java)
    @JvmStatic fun getNotificationRecorder(): NotificationEventRecorder? = get(NotificationEventRecorder::class.java)
    @JvmStatic fun getPrivateViewManager(): PrivateViewManager? = get(PrivateViewManager::class.java)
    @JvmStatic fun getPushTokenManager(): PushTokenManager? = get(PushTokenManager::class.java)
    @JvmStatic fun getRecordingController(): RecordingController? = get(RecordingController::class.java)
    @JvmStatic fun getRecordingLifecycle(): RecordingLifecycle? = get(RecordingLifecycle::class.java)
    @JvmStatic fun getSessionLifecycleListener(): SessionLifecycleListener? = get(SessionLifecycleListener::class.java)
    @JvmStatic fun getShakeNotificationHandler(): ShakeNotificationHandler? = get(ShakeNotificationHandler::class.java)
    @JvmStatic fun getShakeScreenPresenter(): ShakeScreenPresenter? = get(ShakeScreenPresenter::class.java)
    @JvmStatic fun getSilentReportSender(): SilentReportSender? = get(SilentReportSender::class.java)
    @JvmStatic fun getThemeLoader(): ShakeThemeLoader? = get(ShakeThemeLoader::class.java)
    @JvmStatic fun getTouchEventHandler(): TouchEventHandler? = get(TouchEventHandler::class.java)
    @JvmStatic fun getUserSessionManager(): UserSessionManager? = get(UserSessionManager::class.java)
    @JvmStatic fun getReportUploader(): ReportUploader? = get(ReportUploader::class.java)
    @JvmStatic fun getChatRepository(): ChatRepository? = get(ChatRepository::class.java)

    /** The SDK counts as initialised once start() has registered its components. */
    @JvmStatic fun getShakeSdkInstance(): ShakeSdkInstance? =
        if (AppContextProvider.isStarted()) ShakeSdkInstance else null

    @JvmStatic fun recordingController(): RecordingController? = getRecordingController()
    @JvmStatic fun shakeThemeLoader(): ThemeProvider? = get(ThemeProvider::class.java)

    /** The report in progress; one is opened when the report screen first asks for it. */
    @JvmStatic fun reportSession(): ReportSession? {
        if (!AppContextProvider.isStarted()) return null
        return get(ReportSession::class.java) ?: ReportSession().also { register(it) }
    }

    /** The chat state shared by the chat screens, kept across them until cleared. */
    @JvmStatic fun viewModelStore(): ChatSession? {
        if (!AppContextProvider.isStarted()) return null
        return get(ChatSession::class.java) ?: ChatSession().also { register(it) }
    }

    @JvmStatic fun shakeCore(): ShakeCore? {
        if (!AppContextProvider.isStarted()) return null
        return get(ShakeCore::class.java) ?: ShakeCore().also { register(it) }
    }

    @JvmStatic fun provideChatService(): ChatService? {
        val repository = getChatRepository() ?: return null
        return get(ChatService::class.java) ?: ChatService(repository).also { register(it) }
    }
}

/** Answers whether the SDK has been started; looked up by the network interceptor. */
internal object ShakeSdkInstance {
    fun isInitialized(): Boolean = AppContextProvider.isStarted()
}
