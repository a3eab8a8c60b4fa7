/*
 * Exposes the library's public static API on top of internal components. start validates its
 * arguments, builds the internal objects in dependency order, registers many of them in
 * ServiceLocator and then starts the long-running ones. The other methods either read and write
 * flags through AppContextProvider and MetadataStore, or look a component up in ServiceLocator and
 * forward the call to it. Component-backed calls are null-checked and do nothing when the locator
 * holds no instance, for example before start has run. Several user calls also stop when the app
 * is opted out, and the feedback and crash calls stop when their flag is off. Private views are
 * kept as arrays of views that are added and removed as whole groups.
 */
package com.syvinor.shake;

import com.syvinor.shake.internal.ExtensionComponent;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Keep;

import com.syvinor.shake.chat.ChatNotification;
import com.syvinor.shake.chat.UnreadChatMessagesListener;
import com.syvinor.shake.internal.ActivityCallbacks;
import com.syvinor.shake.internal.ActivityObserver;
import com.syvinor.shake.internal.ActivityTracker;
import com.syvinor.shake.internal.AppConfig;
import com.syvinor.shake.internal.AppContextProvider;
import com.syvinor.shake.internal.AppEventObserver;
import com.syvinor.shake.internal.AppLifecycleTracker;
import com.syvinor.shake.internal.AppPreferences;
import com.syvinor.shake.internal.AppStateProvider;
import com.syvinor.shake.internal.AppUiSettings;
import com.syvinor.shake.internal.ApiClient;
import com.syvinor.shake.internal.AttachmentProvider;
import com.syvinor.shake.internal.BackgroundReporter;
import com.syvinor.shake.internal.CaptureBuffer;
import com.syvinor.shake.internal.ChatCache;
import com.syvinor.shake.internal.ChatMessenger;
import com.syvinor.shake.internal.ChatNotificationHandler;
import com.syvinor.shake.internal.ChatRepository;
import com.syvinor.shake.internal.ChatSessionManager;
import com.syvinor.shake.internal.ChatSyncer;
import com.syvinor.shake.internal.ComponentFactory;
import com.syvinor.shake.internal.ConfigProvider;
import com.syvinor.shake.internal.ConfigRefresher;
import com.syvinor.shake.internal.ConfigSync;
import com.syvinor.shake.internal.ConfigUpdater;
import com.syvinor.shake.internal.ConnectivityMonitor;
import com.syvinor.shake.internal.CrashHandler;
import com.syvinor.shake.internal.CrashSync;
import com.syvinor.shake.internal.DeviceDetailsProvider;
import com.syvinor.shake.internal.DeviceInfoProvider;
import com.syvinor.shake.internal.DeviceSync;
import com.syvinor.shake.internal.ErrorHandler;
import com.syvinor.shake.internal.ErrorLogFormatter;
import com.syvinor.shake.internal.ErrorMetadataProvider;
import com.syvinor.shake.internal.ErrorReporter;
import com.syvinor.shake.internal.EventBuffer;
import com.syvinor.shake.internal.EventBus;
import com.syvinor.shake.internal.EventTracker;
import com.syvinor.shake.internal.FeedbackSync;
import com.syvinor.shake.internal.ForegroundTracker;
import com.syvinor.shake.internal.LifecycleListener;
import com.syvinor.shake.internal.LifecycleRecorder;
import com.syvinor.shake.internal.LogDirectoryProvider;
import com.syvinor.shake.internal.LogFileWriter;
import com.syvinor.shake.internal.LogRecorder;
import com.syvinor.shake.internal.LogStorage;
import com.syvinor.shake.internal.LogSync;
import com.syvinor.shake.internal.MetadataStore;
import com.syvinor.shake.internal.NetworkConfig;
import com.syvinor.shake.internal.NetworkMonitor;
import com.syvinor.shake.internal.NetworkRequestRecorder;
import com.syvinor.shake.internal.NetworkRequestRegistry;
import com.syvinor.shake.internal.NetworkSync;
import com.syvinor.shake.internal.NotificationChannelManager;
import com.syvinor.shake.internal.NotificationStore;
import com.syvinor.shake.internal.PendingReportSync;
import com.syvinor.shake.internal.PrivateViewManager;
import com.syvinor.shake.internal.ProfileSync;
import com.syvinor.shake.internal.PushTokenManager;
import com.syvinor.shake.internal.ReportActivityHooks;
import com.syvinor.shake.internal.ReportCache;
import com.syvinor.shake.internal.ReportConfigProvider;
import com.syvinor.shake.internal.ReportDataProvider;
import com.syvinor.shake.internal.ReportDispatcher;
import com.syvinor.shake.internal.ReportFactory;
import com.syvinor.shake.internal.ReportRepository;
import com.syvinor.shake.internal.ReportStatusSync;
import com.syvinor.shake.internal.ReportSubmitter;
import com.syvinor.shake.internal.ReportSyncQueue;
import com.syvinor.shake.internal.ReportUploadQueue;
import com.syvinor.shake.internal.ReportUploader;
import com.syvinor.shake.internal.RecordingAutoStarter;
import com.syvinor.shake.internal.RecordingBundler;
import com.syvinor.shake.internal.RecordingStorage;
import com.syvinor.shake.internal.ScreenRecorder;
import com.syvinor.shake.internal.ScreenSync;
import com.syvinor.shake.internal.ScreenshotCapturer;
import com.syvinor.shake.internal.ScreenshotManager;
import com.syvinor.shake.internal.SessionLifecycleListener;
import com.syvinor.shake.internal.SessionManager;
import com.syvinor.shake.internal.SessionObserver;
import com.syvinor.shake.internal.SessionStarter;
import com.syvinor.shake.internal.SessionStore;
import com.syvinor.shake.internal.SessionTimer;
import com.syvinor.shake.internal.SettingsCache;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.ShakeAnalytics;
import com.syvinor.shake.internal.ShakeDataRefresher;
import com.syvinor.shake.internal.ShakeEventDispatcher;
import com.syvinor.shake.internal.ShakeFeedbackRegistry;
import com.syvinor.shake.internal.ShakeLogger;
import com.syvinor.shake.internal.ShakeNotificationHandler;
import com.syvinor.shake.internal.ShakeReportBuilder;
import com.syvinor.shake.internal.ShakeRunner;
import com.syvinor.shake.internal.ShakeScreenPresenter;
import com.syvinor.shake.internal.ShakeWorkflow;
import com.syvinor.shake.internal.ShakeWorkflowStarter;
import com.syvinor.shake.internal.SilentReportSender;
import com.syvinor.shake.internal.SyncScheduler;
import com.syvinor.shake.internal.SystemInfoProvider;
import com.syvinor.shake.internal.TouchEventHandler;
import com.syvinor.shake.internal.ThemeProvider;
import com.syvinor.shake.internal.UserIdManager;
import com.syvinor.shake.internal.UserManager;
import com.syvinor.shake.internal.UserMetadataUpdater;
import com.syvinor.shake.internal.UserSessionManager;
import com.syvinor.shake.internal.WebSocketClient;
import com.syvinor.shake.internal.WorkflowDispatcher;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEvent;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.helpers.ShakeHelperFactory;
import com.syvinor.shake.internal.shake.notification.NotificationEventRecorder;
import com.syvinor.shake.internal.shake.notification.NotificationMapper;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.shake.recording.RecordingDirectory;
import com.syvinor.shake.internal.shake.recording.RecordingLifecycle;
import com.syvinor.shake.internal.shake.recording.RecordingUploader;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.utils.HeaderUtils;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.network.NetworkRequestBuilder;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;
import com.syvinor.shake.report.ShakeReportData;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;

import kotlin.Unit;

@Keep
public final class Shake {

    private static final String TAG = "Shake";

    /**
     * The private constructor leaves the static methods as the only way to use the class.
     */
    private Shake() {
    }

    /**
     * Adds the whole varargs array as one group, not each view separately, so the group can only
     * be removed by passing the same views in the same order. For example, addPrivateView(a, b)
     * followed by removePrivateView(a) leaves the group in place, because arrays of length two and
     * one never deep-equal; removePrivateView(a, b) removes it. Nothing happens when the locator
     * holds no PrivateViewManager.
     */
    public static void addPrivateView(View... view) {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        privateViewManager.getPrivateViews().add(view);
    }

    /**
     * Calls MetadataStore statically and never goes through ServiceLocator, unlike the view and
     * recorder methods.
     */
    public static void clearMetadata() {
        MetadataStore.clear();
    }

    /**
     * Empties both the view-group list and the activity decor-view list, while each remove method
     * touches only one of them.
     */
    public static void clearPrivateViews() {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        privateViewManager.getPrivateViews().clear();
        privateViewManager.getPrivateActivityViews().clear();
    }

    /**
     * Reads from the same AppContextProvider source that start and show consult for the
     * shake-event and screenshot flags.
     */
    public static ShakeGlobalReportConfiguration getReportConfiguration() {
        return AppContextProvider.getReportConfiguration();
    }

    public static boolean getShowIntroMessage() {
        return AppContextProvider.getShowIntroMessage();
    }
    
    /**
     * The crash-reporting flag is checked before the handler lookup, so when reporting is off the
     * throwable is dropped even if an ErrorHandler is registered. errorId is passed through
     * unchanged.
     */
    public static void handleError(Throwable throwable, String errorId) {
        if (!AppContextProvider.isCrashReportingEnabled()) return;
        ErrorHandler errorHandler = ServiceLocator.getErrorHandler();
        if (errorHandler == null) return;
        errorHandler.handleError(throwable, errorId);
    }

    /**
     * Forwards a connection together with request and response bodies that the caller has already
     * captured as strings. This method reads neither the connection nor the strings itself.
     */
    public static void handleNetworkRequest(HttpURLConnection connection, String requestJson, String responseJson) {
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder == null) return;
        networkRequestRecorder.recordConnection(connection, requestJson, responseJson);
    }

    /**
     * Deprecated path that forwards a touch event and its activity to TouchEventHandler. As with
     * the other forwarders, it does nothing when no handler is located.
     */
    @Deprecated
    public static void handleTouchEvent(MotionEvent event, Activity activity) {
        TouchEventHandler touchEventHandler = ServiceLocator.getTouchEventHandler();
        if (touchEventHandler == null) return;
        touchEventHandler.handleTouch(event, activity);
    }

    /**
     * Builds the request here, on the caller's thread, and inserts it with the flag set to true.
     * The private NetworkRequest overload further down inserts with false.
     */
    public static void insertNetworkRequest(NetworkRequestBuilder networkRequestBuilder) {
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder == null) return;
        networkRequestRecorder.insert(networkRequestBuilder.build(), true);
    }

    /**
     * Wraps the title and content in a NotificationEvent whose first argument is -1 and calls add.
     * The private NotificationEvent overload calls record instead.
     */
    public static void insertNotificationEvent(String title, String content) {
        NotificationEventRecorder notificationRecorder = ServiceLocator.getNotificationRecorder();
        if (notificationRecorder == null) return;
        notificationRecorder.add(new NotificationEvent(-1, title, content));
    }

    public static boolean isAskForCrashDescription() {
        return AppContextProvider.isAskForCrashDescription();
    }

    /**
     * The same flag gates handleError, so when it is false, handleError returns before looking up
     * any handler.
     */
    public static boolean isCrashReportingEnabled() {
        return AppContextProvider.isCrashReportingEnabled();
    }

    /**
     * show and silentReport both return at once when this flag is false.
     */
    public static boolean isUserFeedbackEnabled() {
        return AppContextProvider.isUserFeedbackEnabled();
    }

    /**
     * Passes the level and message straight to LogRecorder. Nothing is buffered here, so lines
     * logged while the locator holds no recorder are lost.
     */
    public static void log(LogLevel logLevel, String message) {
        LogRecorder logRecorder = ServiceLocator.getLogRecorder();
        if (logRecorder == null) return;
        logRecorder.log(logLevel, message);
    }

    /**
     * Hands the caller's report data to MetadataStore.prepare; what gets filled in is decided
     * there.
     */
    public static void onPrepareData(ShakeReportData shakeReportData) {
        MetadataStore.prepare(shakeReportData);
    }

    /**
     * When the user is opted out, the method returns before any lookup, so no RegisterUser action
     * is created. Otherwise the action goes to UserSessionManager.dispatch, the same entry point
     * used by updateUserId and updateUserMetadata.
     */
    public static void registerUser(String userId) {
        if (AppContextProvider.isOptedOut()) return;
        UserSessionManager userSessionManager = ServiceLocator.getUserSessionManager();
        if (userSessionManager == null) return;
        userSessionManager.dispatch(new UserManager.RegisterUser(userId));
    }

    /**
     * Removes at most one group whose contents deep-equal the given array, and only from the view
     * list, never from the activity list. The matching is done in removeViewGroup.
     */
    public static void removePrivateView(View... view) {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        removeViewGroup(privateViewManager.getPrivateViews(), view);
    }

    public static void setAskForCrashDescription(boolean askForCrashDescription) {
        AppContextProvider.setAskForCrashDescription(askForCrashDescription);
    }

    public static void setCrashReportingEnabled(boolean crashReportingEnabled) {
        AppContextProvider.setCrashReportingEnabled(crashReportingEnabled);
    }

    /**
     * Puts the key and value into MetadataStore; silentReport later reads metadata through
     * getSnapshot.
     */
    public static void setMetadata(String key, String value) {
        MetadataStore.put(key, value);
    }

    /**
     * Stores the filter on the PrivateViewManager's filter holder rather than on the recorder. The
     * NetworkRequestRecorder built in start is given that same PrivateViewManager. If no manager
     * is located, the filter is discarded, not kept for later.
     */
    public static void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        privateViewManager.getFilters().setNetworkFilter(networkRequestsFilter);
    }

    /**
     * Same route as the network filter. In start, the NotificationEventRecorder and the
     * NotificationChannelManager both receive the PrivateViewManager that holds these filters.
     */
    public static void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        privateViewManager.getFilters().setNotificationFilter(notificationEventsFilter);
    }

    /**
     * Skipped when the user is opted out. Otherwise an UpdateToken action is dispatched to
     * PushTokenManager, which start builds with AppPreferences and ChatSessionManager.
     */
    public static void setPushNotificationsToken(String token) {
        if (AppContextProvider.isOptedOut()) return;
        PushTokenManager pushTokenManager = ServiceLocator.getPushTokenManager();
        if (pushTokenManager == null) return;
        pushTokenManager.dispatch(new PushTokenManager.UpdateToken(token));
    }

    /**
     * Within this class it is called only from start, and only when AppContextProvider has no
     * ShakeInfo yet.
     */
    private static void setShakeInfo(ShakeInfo shakeInfo) {
        AppContextProvider.setShakeInfo(shakeInfo);
    }

    public static void setShowIntroMessage(boolean showIntroMessage) {
        AppContextProvider.setShowIntroMessage(showIntroMessage);
    }

    /**
     * The listener is kept in AppContextProvider and needs no located component, so it can be set
     * before start.
     */
    public static void setUnreadChatMessagesListener(UnreadChatMessagesListener unreadChatMessagesListener) {
        AppContextProvider.setUnreadChatMessagesListener(unreadChatMessagesListener);
    }

    public static void setUserFeedbackEnabled(boolean userFeedbackEnabled) {
        AppContextProvider.setUserFeedbackEnabled(userFeedbackEnabled);
    }

    /**
     * Shorthand for show(ShakeScreen.NEW).
     */
    public static void show() {
        show(ShakeScreen.NEW);
    }

    /**
     * Three flag checks run before the presenter lookup: feedback must be enabled, no screen may
     * already be presenting, and the screen must not be blocked. If any check fails, the method
     * returns silently.
     */
    public static void show(ShakeScreen screen) {
        if (!AppContextProvider.isUserFeedbackEnabled()) return;
        if (AppContextProvider.isPresentingScreen()) return;
        if (AppContextProvider.isScreenBlocked()) return;

        ShakeScreenPresenter presenter = ServiceLocator.getShakeScreenPresenter();
        if (presenter == null) return;

        // NEW passes the report configuration's screenshot flag as the first argument and fixes
        // the other two at true. HOME and CHAT call dedicated presenter methods. A value with no
        // case here falls through the switch and does nothing.
        switch (screen) {
            case NEW:
                presenter.show(AppContextProvider.getReportConfiguration().isScreenshotIncluded(), true, true);
                break;
            case HOME:
                presenter.showHome();
                break;
            case CHAT:
                presenter.showChat();
                break;
        }
    }

    /**
     * Wraps the notification in a ShowNotification action before handing it to the located
     * handler.
     */
    public static void showChatNotification(ChatNotification notification) {
        ChatNotificationHandler chatNotificationHandler = ServiceLocator.getChatNotificationHandler();
        if (chatNotificationHandler == null) return;
        chatNotificationHandler.show(new ChatNotificationHandler.ShowNotification(notification));
    }

    /**
     * Only the feedback flag gates this call; unlike show, it ignores whether a screen is
     * presenting or blocked. The metadata sent is whatever MetadataStore.getSnapshot returns at
     * the moment of the call, alongside the caller's data and configuration.
     */
    public static void silentReport(String description, ShakeReportData shakeReportData, ShakeReportConfiguration shakeReportConfiguration) {
        if (!AppContextProvider.isUserFeedbackEnabled()) return;
        SilentReportSender sender = ServiceLocator.getSilentReportSender();
        if (sender == null) return;
        sender.send(description, shakeReportData, MetadataStore.getSnapshot(), shakeReportConfiguration);
    }

    /**
     * A null activity returns before anything is stored. Otherwise the activity's Application is
     * used, so a start from any activity reaches the same isStarted guard.
     */
    public static void start(Activity activity, String apiKey, String apiSecret) {
        if (activity == null) return;
        start(activity.getApplication(), apiKey, apiSecret);
    }

    /**
     * Startup runs in three phases. First it validates input and stops if already started. Then it
     * constructs components in dependency order and registers them. Finally it starts the
     * long-running parts at the end. A null application or an empty key or secret returns before
     * any state changes, so a later call with valid arguments can still start.
     */
    public static void start(Application application, String apiKey, String apiSecret) {
        // Verify input
        if (application == null) return;
        if (StringUtils.isEmpty(apiKey)) return;
        if (StringUtils.isEmpty(apiSecret)) return;

        // Do nothing if already started
        if (AppContextProvider.isStarted()) return;

        // Set ShakeInfo
        if (AppContextProvider.getShakeInfo() == null) {
            // A ShakeInfo set earlier is kept. Only when none exists is one created and filled
            // with the platform name and the fixed version name and code below.
            ShakeInfo shakeInfo = new ShakeInfo();
            shakeInfo.setPlatform("Android");
            shakeInfo.setVersionName("16.2.3");
            shakeInfo.setVersionCode(String.valueOf(1602031616));
            setShakeInfo(shakeInfo);
        }

        // This one helper factory is shared by LogFileWriter, ErrorReporter and CrashHandler.
        ShakeHelperFactory shakeHelperFactory = new ShakeHelperFactory();
        File logDir = LogDirectoryProvider.getLogDirectory(application);
        ServiceLocator.register(new LogFileWriter(logDir, shakeHelperFactory));

        // This DeviceInfo feeds only DeviceInfoProvider and, through it, SessionStarter. A second
        // DeviceInfo is built later for report data.
        DeviceInfo deviceInfo = new DeviceInfo(application);
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(application, deviceInfo);
        SessionStarter sessionStarter = new SessionStarter(application, deviceInfoProvider);
        // SessionStarter is registered now but started only near the end of this method, after
        // every component here has been constructed.
        ServiceLocator.register(sessionStarter);

        // Once this flag is set, any further start call returns at the isStarted check, while this
        // call goes on wiring everything below.
        AppContextProvider.setStarted(true);

        // Save application
        AppContextProvider.setApplication(application);

        // Save package name
        AppContextProvider.setPackageName(application.getPackageName());

        // Save apiKey and apiSecret
        AppContextProvider.setApiKey(apiKey);
        AppContextProvider.setApiSecret(apiSecret);

        // Save isArchived
        AppContextProvider.setArchived(PreferenceUtils.getStoredBoolean(application, "is_archived"));

        // Generate the app UUID once
        if (PreferenceUtils.getStoredString(application, "app_uuid").equals("")) {
            // Runs only while the stored app_uuid is empty, so the random UUID is written once and
            // stays as long as that preference does.
            PreferenceUtils.putString(application, "app_uuid", UUID.randomUUID().toString());
        }

        // The storage is initialized here, before its directories are read for the
        // RecordingDirectory objects and before it is given to RecordingBundler and
        // RecordingAutoStarter.
        RecordingStorage recordingStorage = new RecordingStorage(application);
        recordingStorage.initialize();

        // One ReportSubmitter instance is shared by ShakeAnalytics and ActivityTracker.
        ReportSubmitter reportSubmitter = new ReportSubmitter();
        ServiceLocator.register(reportSubmitter);

        // This single EventBus is handed to many of the components built below, including the
        // recorders, dispatchers, presenter, workflow, ShakeNotificationHandler and ErrorHandler.
        EventBus eventBus = new EventBus();
        ServiceLocator.register(eventBus);

        // The same ConfigProvider instance goes into the static AppLifecycleTracker.configProvider
        // field and the local used later for LifecycleRecorder.
        ConfigProvider configProvider = AppLifecycleTracker.configProvider = new ConfigProvider();

        AppUiSettings appUiSettings = new AppUiSettings();
        ServiceLocator.register(appUiSettings);

        ThemeProvider themeProvider = new ThemeProvider();
        ServiceLocator.register(themeProvider);
        ServiceLocator.register(new ShakeThemeLoader(application));

        // One ApiClient is shared by EventTracker, ReportRepository, TouchEventHandler, the
        // network, notification and log recorders, LogStorage, ReportDispatcher and
        // ShakeEventDispatcher.
        ApiClient apiClient = new ApiClient(application, new NetworkConfig());
        ServiceLocator.register(apiClient);

        // AppConfig and the logger are obtained from ComponentFactory instead of being constructed
        // here.
        AppConfig appConfig = ComponentFactory.getAppConfig();
        ShakeLogger shakeLogger = ComponentFactory.getLogger();
        ShakeAnalytics shakeAnalytics = new ShakeAnalytics(reportSubmitter);
        ServiceLocator.register(shakeAnalytics);

        ActivityTracker activityTracker = new ActivityTracker(reportSubmitter);
        ServiceLocator.register(activityTracker);

        // The registry is not registered in the locator; it reaches the rest of the code only
        // through ReportRepository.
        NetworkRequestRegistry networkRequestRegistry = new NetworkRequestRegistry();

        EventBuffer eventBuffer = new EventBuffer();
        ServiceLocator.register(eventBuffer);
        ServiceLocator.register(new SettingsCache());
        ServiceLocator.register(new ReportCache());
        ServiceLocator.register(new ChatCache());

        ScreenRecorder screenRecorder = new ScreenRecorder(application);
        ServiceLocator.register(screenRecorder);

        NetworkMonitor networkMonitor = new NetworkMonitor(application);
        ServiceLocator.register(networkMonitor);

        AttachmentProvider attachmentProvider = new AttachmentProvider(application);
        AppStateProvider appStateProvider = new AppStateProvider(application);
        SystemInfoProvider systemInfoProvider = new SystemInfoProvider(application);

        AppPreferences appPreferences = new AppPreferences(application);

        EventTracker eventTracker = new EventTracker(apiClient, appConfig, shakeAnalytics);
        ServiceLocator.register(eventTracker);

        SessionManager sessionManager = new SessionManager(
                shakeLogger, appConfig, systemInfoProvider, appStateProvider);
        ServiceLocator.register(sessionManager);

        // ReportRepository is the shared data source for the chat, user, sync, config and
        // notification components that follow.
        ReportRepository reportRepository = new ReportRepository(apiClient, appConfig, networkRequestRegistry, appPreferences);
        ServiceLocator.register(reportRepository);

        AppLifecycleTracker appLifecycleTracker = new AppLifecycleTracker(application);
        ServiceLocator.register(appLifecycleTracker);

        ChatNotificationHandler chatNotificationHandler = new ChatNotificationHandler(application, reportRepository);

        ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(application);

        AppEventObserver appEventObserver = new AppEventObserver(application);
        ServiceLocator.register(appEventObserver);

        ReportFactory reportFactory = new ReportFactory(
                attachmentProvider,
                eventTracker,
                reportRepository,
                appPreferences,
                chatNotificationHandler
        );
        ServiceLocator.register(reportFactory);

        SessionTimer sessionTimer = new SessionTimer(appLifecycleTracker);
        ServiceLocator.register(sessionTimer);

        ShakeRunner shakeRunner = new ShakeRunner(
                eventTracker,
                sessionTimer,
                reportFactory
        );

        ServiceLocator.register(shakeRunner);

        ShakeDataRefresher shakeDataRefresher = new ShakeDataRefresher(reportFactory, eventTracker);

        // Both queues wrap the same ReportFactory and are handed to the WebSocketClient below.
        ReportSyncQueue reportSyncQueue = new ReportSyncQueue(reportFactory);
        ReportUploadQueue reportUploadQueue = new ReportUploadQueue(reportFactory);

        WebSocketClient webSocketClient = new WebSocketClient(
                "https://ws.bugreports.example/", reportSyncQueue, reportUploadQueue);

        // ChatMessenger and ChatSyncer share one WebSocketClient. The messenger is connected only
        // at the very end of start.
        ChatMessenger chatMessenger = new ChatMessenger(webSocketClient, reportRepository);
        ChatSyncer chatSyncer = new ChatSyncer(webSocketClient, reportRepository);

        ConfigUpdater configUpdater = new ConfigUpdater(reportRepository);
        ServiceLocator.register(configUpdater);

        ChatRepository chatRepository = new ChatRepository(
                reportRepository,
                eventTracker,
                attachmentProvider,
                chatSyncer,
                connectivityMonitor
        );
        ServiceLocator.register(chatRepository);

        ChatSessionManager chatSessionManager = new ChatSessionManager(
                reportRepository,
                chatMessenger,
                reportFactory
        );
        ServiceLocator.register(chatSessionManager);

        // The three user components are built before UserSessionManager, which takes all of them
        // plus ChatSessionManager and ChatRepository. UserSessionManager is where registerUser,
        // updateUserId and updateUserMetadata dispatch their actions.
        UserManager userManager = new UserManager(reportRepository, chatRepository, chatSessionManager);
        ServiceLocator.register(userManager);

        UserIdManager userIdManager = new UserIdManager(reportRepository, chatSessionManager);
        ServiceLocator.register(userIdManager);

        UserMetadataUpdater userMetadataUpdater = new UserMetadataUpdater(reportRepository, chatSessionManager);
        ServiceLocator.register(userMetadataUpdater);

        UserSessionManager userSessionManager = new UserSessionManager(
                userManager,
                userMetadataUpdater,
                userIdManager,
                chatSessionManager,
                chatRepository
        );
        ServiceLocator.register(userSessionManager);

        PushTokenManager pushTokenManager = new PushTokenManager(appPreferences, chatSessionManager);
        ServiceLocator.register(pushTokenManager);

        // Each sync component is built and registered but not started in this method.
        // SyncScheduler is the only scheduler started, at the end of start.
        ConfigSync configSync = new ConfigSync(eventTracker, reportRepository);
        ServiceLocator.register(configSync);

        PendingReportSync pendingReportSync = new PendingReportSync(eventTracker, reportRepository);
        ServiceLocator.register(pendingReportSync);

        DeviceSync deviceSync = new DeviceSync(eventTracker, reportRepository);
        ServiceLocator.register(deviceSync);

        LogSync logSync = new LogSync(eventTracker, reportRepository);
        ServiceLocator.register(logSync);

        ProfileSync profileSync = new ProfileSync(reportRepository);
        ServiceLocator.register(profileSync);

        ScreenSync screenSync = new ScreenSync(eventTracker, reportRepository);
        ServiceLocator.register(screenSync);

        NetworkSync networkSync = new NetworkSync(eventTracker, reportRepository);
        ServiceLocator.register(networkSync);

        FeedbackSync feedbackSync = new FeedbackSync(eventTracker, reportRepository);
        ServiceLocator.register(feedbackSync);

        CrashSync crashSync = new CrashSync(eventTracker);
        ServiceLocator.register(crashSync);

        // LifecycleRecorder is the consumer of the ConfigProvider created earlier, together with
        // the lifecycle and activity trackers.
        LifecycleRecorder lifecycleRecorder = new LifecycleRecorder(appLifecycleTracker, activityTracker, configProvider);
        ServiceLocator.register(lifecycleRecorder);

        ErrorReporter errorReporter = new ErrorReporter(shakeHelperFactory);
        ServiceLocator.register(errorReporter);

        CrashHandler crashHandler = new CrashHandler(application, shakeHelperFactory);
        ServiceLocator.register(crashHandler);

        ReportActivityHooks reportActivityHooks = new ReportActivityHooks(application, screenRecorder);
        ServiceLocator.register(reportActivityHooks);

        WorkflowDispatcher workflowDispatcher = new WorkflowDispatcher(sessionManager, userSessionManager);
        ServiceLocator.register(workflowDispatcher);

        // ShakeWorkflowStarter takes the WorkflowDispatcher, so the dispatcher is built just
        // before it.
        ShakeWorkflowStarter shakeWorkflowStarter = new ShakeWorkflowStarter(sessionManager, workflowDispatcher);
        ServiceLocator.register(shakeWorkflowStarter);

        SyncScheduler syncScheduler = new SyncScheduler(eventTracker);
        ServiceLocator.register(syncScheduler);

        // The registration flag comes from the stored app_is_registered preference. Only an app
        // that is not yet registered runs ShakeWorkflowStarter here, with a null Unit argument.
        AppContextProvider.setAppRegistered(PreferenceUtils.getStoredBoolean(application, "app_is_registered"));

        if (!AppContextProvider.isAppRegistered()) {
            shakeWorkflowStarter.start((Unit) null);
        }

        // PrivateViewManager is registered only at this point, after the user and sync wiring
        // above. The public view and filter methods can locate it only once this line has run.
        PrivateViewManager privateViewManager = new PrivateViewManager();
        ServiceLocator.register(privateViewManager);

        ScreenshotManager screenshotManager = new ScreenshotManager();
        ServiceLocator.register(screenshotManager);

        TouchEventHandler touchEventHandler = new TouchEventHandler(apiClient, eventBus, privateViewManager);
        ServiceLocator.register(touchEventHandler);

        // init runs before registration here, whereas ShakeFeedbackRegistry and LifecycleListener
        // below are registered before builtIn and register are called on them.
        SessionLifecycleListener sessionLifecycleListener = new SessionLifecycleListener(application, touchEventHandler);
        sessionLifecycleListener.init();
        ServiceLocator.register(sessionLifecycleListener);

        // The CaptureBuffer goes only to NetworkRequestRecorder and is not registered.
        CaptureBuffer captureBuffer = new CaptureBuffer();
        NetworkRequestRecorder networkRequestRecorder = new NetworkRequestRecorder(
                apiClient,
                eventBus,
                privateViewManager,
                captureBuffer,
                screenshotManager
        );
        ServiceLocator.register(networkRequestRecorder);

        NotificationStore notificationStore = new NotificationStore();
        ServiceLocator.register(notificationStore);
        NotificationMapper notificationMapper = new NotificationMapper(notificationStore);

        // The notification recorder, the log recorder and ReportDispatcher each get their own new
        // cached thread pool. While the started flag stays set, a repeated start returns early and
        // creates no further pools.
        NotificationEventRecorder notificationRecorder = new NotificationEventRecorder(
                apiClient,
                notificationStore,
                eventBus,
                privateViewManager,
                Executors.newCachedThreadPool(),
                screenshotManager,
                notificationMapper
        );
        ServiceLocator.register(notificationRecorder);

        LogRecorder logRecorder = new LogRecorder(apiClient, notificationStore, eventBus, Executors.newCachedThreadPool());
        ServiceLocator.register(logRecorder);

        LogStorage logStorage = new LogStorage(apiClient);
        ServiceLocator.register(logStorage);

        ReportDispatcher dispatcher = new ReportDispatcher(eventBus, apiClient, Executors.newCachedThreadPool());
        ServiceLocator.register(dispatcher);
        // register is called on the dispatcher after it has been placed in the locator.
        dispatcher.register();

        // Three separate BackgroundObserver instances are created in start: one for
        // BackgroundReporter, one for RecordingLifecycle and one for ConfigRefresher.
        BackgroundReporter backgroundReporter = new BackgroundReporter(dispatcher, new BackgroundObserver());
        backgroundReporter.init();
        ServiceLocator.register(backgroundReporter);

        ShakeEventDispatcher eventDispatcher = new ShakeEventDispatcher(apiClient, eventBus);
        ServiceLocator.register(eventDispatcher);

        ActivityObserver activityObserver = new ActivityObserver(application, eventDispatcher);
        activityObserver.init();
        ServiceLocator.register(activityObserver);

        SessionStore sessionStore = new SessionStore();
        ServiceLocator.register(sessionStore);

        NotificationChannelManager notificationChannelManager = new NotificationChannelManager(
                application.getApplicationContext(), privateViewManager);
        ServiceLocator.register(notificationChannelManager);

        ShakeFeedbackRegistry feedbackRegistry = new ShakeFeedbackRegistry(application, eventBus);
        ServiceLocator.register(feedbackRegistry);
        feedbackRegistry.builtIn();

        LifecycleListener lifecycleListener = new LifecycleListener(application, themeProvider);
        ServiceLocator.register(lifecycleListener);
        lifecycleListener.register();

        // A second DeviceInfo is built for report data. bucketShakeInfo reads back the ShakeInfo
        // settled at the top of start.
        DeviceInfo bucketDeviceInfo = new DeviceInfo(application);
        ShakeInfo bucketShakeInfo = AppContextProvider.getShakeInfo();

        // getRecordingDir feeds both RecordingUploader and RecordingController. getPendingDir
        // feeds only RecordingController, where it is passed before the recording directory.
        RecordingDirectory recordingDirectory = new RecordingDirectory(recordingStorage.getRecordingDir());
        RecordingDirectory pendingRecordingDirectory = new RecordingDirectory(recordingStorage.getPendingDir());

        RecordingUploader recordingUploader = new RecordingUploader(recordingDirectory);

        RecordingController recordingController = new RecordingController(application, eventBus, pendingRecordingDirectory, recordingDirectory);
        ServiceLocator.register(recordingController);

        RecordingLifecycle recordingLifecycle = new RecordingLifecycle(application, recordingController, eventBus, new BackgroundObserver());
        recordingLifecycle.init();
        ServiceLocator.register(recordingLifecycle);

        RecordingBundler recordingBundler = new RecordingBundler(recordingStorage, notificationChannelManager);

        BackgroundObserver backgroundObserver = new BackgroundObserver();
        // ConfigRefresher is initialized but not registered, so the locator never hands it out.
        ConfigRefresher configRefresher = new ConfigRefresher(backgroundObserver, eventTracker, reportRepository);
        configRefresher.init();

        // ShakeReportBuilder gathers the touch, network, event, log, log storage and notification
        // sources together with the dispatcher, so it comes after all of them.
        ShakeReportBuilder shakeReportBuilder = new ShakeReportBuilder(
                dispatcher,
                touchEventHandler,
                networkRequestRecorder,
                eventDispatcher,
                logRecorder,
                logStorage,
                notificationRecorder,
                eventBus
        );
        ServiceLocator.register(shakeReportBuilder);

        ReportDataProvider reportDataProvider = new ReportDataProvider(
                eventBus,
                bucketShakeInfo,
                bucketDeviceInfo,
                feedbackRegistry,
                shakeReportBuilder,
                themeProvider,
                sessionStore,
                reportRepository
        );
        ServiceLocator.register(reportDataProvider);

        // This ReportUploader is shared by the presenter, SilentReportSender and
        // ScreenshotCapturer.
        ReportUploader reportUploader = new ReportUploader(themeProvider, recordingBundler, recordingController, reportDataProvider);
        ServiceLocator.register(reportUploader);

        ShakeScreenPresenter screenPresenter = new ShakeScreenPresenter(
                themeProvider, eventBus, touchEventHandler, recordingController,
                appUiSettings, reportUploader, shakeWorkflowStarter, reportRepository);
        ServiceLocator.register(screenPresenter);

        // ShakeWorkflow takes the presenter in its constructor, so the presenter receives the
        // workflow afterwards through setWorkflow.
        ShakeWorkflow shakeWorkflow = new ShakeWorkflow(
                application,
                themeProvider,
                eventBus,
                recordingController,
                screenPresenter,
                AppContextProvider.getReportConfiguration()
        );

        ServiceLocator.register(shakeWorkflow);
        // The workflow is started now only when the report configuration enables invoking on the
        // device-shake event.
        if (AppContextProvider.getReportConfiguration().isInvokeShakeOnShakeDeviceEvent()) shakeWorkflow.start();

        ReportStatusSync reportStatusSync = new ReportStatusSync(eventBus, reportRepository, screenPresenter);
        ServiceLocator.register(reportStatusSync);

        // This ChatNotificationHandler is the one registered in the locator, where
        // showChatNotification looks its handler up.
        ChatNotificationHandler notificationHandler = new ChatNotificationHandler(application, reportRepository);
        ServiceLocator.register(notificationHandler);

        // Closes the presenter–workflow cycle, since the presenter was created before the workflow
        // existed.
        screenPresenter.setWorkflow(shakeWorkflow);

        ForegroundTracker foregroundTracker = new ForegroundTracker(touchEventHandler, appLifecycleTracker);
        ServiceLocator.register(foregroundTracker);

        // SessionObserver is created without its notification handler, because
        // ShakeNotificationHandler needs the observer first. setNotificationHandler supplies the
        // handler once both exist.
        SessionObserver sessionObserver = new SessionObserver(eventBus, appUiSettings, shakeWorkflow);

        SilentReportSender silentReportSender = new SilentReportSender(
                themeProvider,
                eventBus,
                appLifecycleTracker,
                sessionObserver,
                reportUploader,
                recordingController
        );

        ServiceLocator.register(silentReportSender);

        // ReportConfigProvider is shared by ShakeNotificationHandler and ErrorHandler.
        ReportConfigProvider reportConfigProvider = new ReportConfigProvider(application, new DeviceDetailsProvider());

        ShakeNotificationHandler shakeNotificationHandler = new ShakeNotificationHandler(
                reportConfigProvider,
                recordingUploader,
                eventBus,
                sessionObserver,
                screenPresenter,
                foregroundTracker
        );

        ServiceLocator.register(shakeNotificationHandler);

        ErrorHandler errorHandler = new ErrorHandler(
                application,
                themeProvider,
                eventBus,
                touchEventHandler,
                recordingBundler,
                reportDataProvider,
                appLifecycleTracker,
                new ErrorLogFormatter(),
                new ErrorMetadataProvider(application),
                reportConfigProvider,
                shakeNotificationHandler,
                recordingController
        );

        // init and push run before the handler is registered, so both happen before handleError
        // can locate it.
        errorHandler.init();
        errorHandler.push();
        ServiceLocator.register(errorHandler);

        // Now that ShakeNotificationHandler exists, the observer created earlier receives it.
        sessionObserver.setNotificationHandler(shakeNotificationHandler);

        // ActivityCallbacks wraps the same SessionObserver. startFromWrapper later replays start
        // and resume events on it.
        ActivityCallbacks activityCallbacks = new ActivityCallbacks(application, sessionObserver);
        ServiceLocator.register(activityCallbacks);
        activityCallbacks.push();

        ServiceLocator.register(new RecordingAutoStarter(application, recordingStorage));

        ServiceLocator.register(new ExtensionComponent());
        ServiceLocator.register(new ScreenshotCapturer(reportUploader, appUiSettings));

        // Configure headers
        HeaderUtils.setupHeaders(application);

        // The run-time parts start only here, after every component in this method has been
        // constructed: the session, lifecycle tracking, sync scheduling, data refresh, the chat
        // connection and finally the user session.
        sessionStarter.start();

        appLifecycleTracker.startTracking();

        // SyncScheduler and ShakeDataRefresher both receive a null Unit argument, and
        // ChatMessenger.connect also gets null.
        syncScheduler.start((Unit) null);
        shakeDataRefresher.refresh((Unit) null);

        chatMessenger.connect(null);

        userSessionManager.start();
    }

    /**
     * Private variant for starting from an activity that is already running. The isStarted check
     * matters here because start alone would return quietly on a second call, but the replay below
     * would still fire. With the check, the replay runs only while the library was not already
     * started.
     */
    private static void startFromWrapper(Activity activity, String apiKey, String apiSecret) {
        if (AppContextProvider.isStarted()) return;
        start(activity, apiKey, apiSecret);
        // Manually trigger onActivityStarted and onActivityResumed for the lifecycle listeners created in start
        ActivityCallbacks activityCallbacks = ServiceLocator.getActivityCallbacks();
        if (activityCallbacks != null) {
            // For every listener, started is sent before resumed, following the platform's
            // activity callback order.
            activityCallbacks.onActivityStarted(activity);
            activityCallbacks.onActivityResumed(activity);
        }
        ActivityObserver activityObserver = ServiceLocator.getActivityObserver();
        if (activityObserver != null) {
            activityObserver.onActivityStarted(activity);
            activityObserver.onActivityResumed(activity);
        }
        LifecycleListener lifecycleListener = ServiceLocator.getLifecycleListener();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStarted(activity);
            lifecycleListener.onActivityResumed(activity);
        }
        SessionLifecycleListener sessionLifecycleListener = ServiceLocator.getSessionLifecycleListener();
        if (sessionLifecycleListener != null) {
            sessionLifecycleListener.onActivityStarted(activity);
            sessionLifecycleListener.onActivityResumed(activity);
        }
        ShakeNotificationHandler shakeNotificationHandler = ServiceLocator.getShakeNotificationHandler();
        if (shakeNotificationHandler != null) {
            shakeNotificationHandler.onActivityStarted(activity);
            shakeNotificationHandler.onActivityResumed(activity);
        }
        RecordingLifecycle recordingLifecycle = ServiceLocator.getRecordingLifecycle();
        if (recordingLifecycle != null) {
            recordingLifecycle.onActivityStarted(activity);
            recordingLifecycle.onActivityResumed(activity);
        }
    }

    /**
     * Unlike registerUser and the two update methods, unregistering is not blocked by the opt-out
     * flag.
     */
    public static void unregisterUser() {
        UserSessionManager userSessionManager = ServiceLocator.getUserSessionManager();
        if (userSessionManager == null) return;
        userSessionManager.unregister();
    }

    /**
     * Skipped when the user is opted out. Otherwise an UpdateUserId action is dispatched through
     * UserSessionManager.
     */
    public static void updateUserId(String userId) {
        if (AppContextProvider.isOptedOut()) return;
        UserSessionManager userSessionManager = ServiceLocator.getUserSessionManager();
        if (userSessionManager == null) return;
        userSessionManager.dispatch(new UserIdManager.UpdateUserId(userId));
    }

    /**
     * Skipped when the user is opted out. Otherwise the map is wrapped in an UpdateMetadata action
     * and dispatched through UserSessionManager.
     */
    public static void updateUserMetadata(Map<String, String> metadata) {
        if (AppContextProvider.isOptedOut()) return;
        UserSessionManager userSessionManager = ServiceLocator.getUserSessionManager();
        if (userSessionManager == null) return;
        userSessionManager.dispatch(new UserMetadataUpdater.UpdateMetadata(metadata));
    }

    /**
     * Each activity's decor view is added as its own one-element group in the activity list, so it
     * can later be removed per activity. Activities whose window is null are skipped.
     */
    public static void addPrivateView(Activity... activities) {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        for (Activity activity : activities) {
            Window window = activity.getWindow();
            if (window != null) {
                privateViewManager.getPrivateActivityViews().add(new View[]{window.getDecorView()});
            }
        }
    }

    /**
     * Private overload that inserts an already built NetworkRequest with the flag set to false.
     */
    private static void insertNetworkRequest(NetworkRequest networkRequest) {
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder == null) return;
        networkRequestRecorder.insert(networkRequest, false);
    }

    /**
     * Private overload that calls record, not add, on the notification recorder.
     */
    private static void insertNotificationEvent(NotificationEvent notificationEvent) {
        NotificationEventRecorder notificationRecorder = ServiceLocator.getNotificationRecorder();
        if (notificationRecorder == null) return;
        notificationRecorder.record(notificationEvent);
    }

    /**
     * Builds the same one-element decor-view array that addPrivateView(Activity...) stores and
     * removes one matching group from the activity list. Activities whose window is null are
     * skipped.
     */
    public static void removePrivateView(Activity... activities) {
        PrivateViewManager privateViewManager = ServiceLocator.getPrivateViewManager();
        if (privateViewManager == null) return;
        for (Activity activity : activities) {
            Window window = activity.getWindow();
            if (window != null) {
                removeViewGroup(privateViewManager.getPrivateActivityViews(), new View[]{window.getDecorView()});
            }
        }
    }

    /**
     * Finds the first element whose contents deep-equal the target, removes it and returns at
     * once. Returning right after the removal means the for-each iterator is never advanced over
     * the changed collection. With no match, nothing changes. A group added twice needs two calls
     * to remove both copies.
     */
    private static void removeViewGroup(Collection<?> groups, View[] target) {
        for (Object group : groups) {
            if (Objects.deepEquals(group, target)) {
                groups.remove(group);
                return;
            }
        }
    }

}
