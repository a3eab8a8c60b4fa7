package app.core

import android.app.Application
import android.content.Context

/**
 * The app's one service locator. APP.onCreate attaches it once the guard has passed; screens
 * reach their services through it.
 *
 * Callers name it `ServiceLocator.x` (Java: `ServiceLocator.INSTANCE.getX()`, or
 * `ServiceLocator.getX()` for the @JvmStatic members).
 *
 * Services whose types belong to a layer that is built later are added as extension members in
 * a file of that layer (see ServiceLocatorSession.kt), so this core always compiles.
 */
object ServiceLocator {
    @Volatile
    private var attachedApplication: Application? = null

    /** Called from APP.onCreate, behind the guard: from here on services may be reached. */
    @JvmStatic
    fun attach(application: Application) {
        attachedApplication = application
    }

    /** Whether APP.onCreate got past the guard and attached the locator in this process. */
    @JvmStatic
    fun isAttached(): Boolean = attachedApplication != null

    /** The application the locator was attached to; throws before [attach]. */
    @JvmStatic
    val application: Application
        get() = attachedApplication ?: throw IllegalStateException("ServiceLocator is not attached")

    /** Application context; throws before [attach]. */
    @JvmStatic
    val context: Context
        get() = application

    /** Same as [isAttached], read as a property. */
    @JvmStatic
    val isInitialized: Boolean
        get() = isAttached()

    /** Attached and its session layer has come up (see ServiceLocatorSession.kt). */
    @JvmStatic
    val isReady: Boolean
        get() = isAttached() && sessionReady && settingsStore != null

    @Volatile
    @JvmStatic
    var sessionReady: Boolean = false

    @Volatile
    private var push: PushService? = null

    /** Where the installation's push token is registered; throws before [attach]. */
    @JvmStatic
    fun pushService(): PushService =
        push ?: synchronized(this) { push ?: PushService(application).also { push = it } }

    /**
     * What a session refresh does; set by initializeSession (ServiceLocatorSession.kt) once the
     * business SDK is up. Until then a refresh has nothing to do.
     */
    @Volatile
    @JvmStatic
    var sessionRefresher: (() -> Unit)? = null

    /** The network changed (APP.NetworkChangeCallback): refresh the session if one is up. */
    @JvmStatic
    fun refreshSession() {
        if (isAttached()) sessionRefresher?.invoke()
    }

    /**
     * The app's settings and translated texts; set by the session layer when it comes up (see
     * ServiceLocatorSession.kt). LocalizedStrings reads it once [isReady].
     */
    @Volatile
    @JvmStatic
    var settingsStore: AppSettingsStore? = null
        get() = field?.takeIf { settingsStoreFor === attachedApplication }
        set(value) {
            field = value
            settingsStoreFor = attachedApplication
        }

    /** The application the settings store was set for: a store belongs to the application whose session made it. */
    private var settingsStoreFor: Application? = null

    /** The settings and translations store; throws until the session layer has set it. */
    @JvmStatic
    fun strings(): AppSettingsStore =
        settingsStore ?: throw IllegalStateException("ServiceLocator has no settings store yet")

    /** The settings and translations store (see [strings]). */
    @JvmStatic
    val settings: AppSettingsStore
        get() = strings()

    @JvmStatic
    fun systemParameters(): SystemParameters = SystemParameters

    @JvmStatic
    fun getSystemParameterStore(): SystemParameters = SystemParameters

    @JvmStatic
    fun getSystemConfig(): SystemParameters = SystemParameters

    @JvmStatic
    val networkService: SystemParameters
        get() = SystemParameters

    @JvmStatic
    fun preferences(): LocalPreferences = LocalPreferences

    /** Who is signed in on this device (see SignInState). */
    @JvmStatic
    fun userState(): SignInState = SignInState

    @JvmStatic
    fun accountState(): SignInState = SignInState

    @JvmStatic
    val loginState: SignInState
        get() = SignInState

    @JvmStatic
    fun getLoggedIn(): Boolean = SignInState.isLoggedIn()

    /** An account is kept on this device from an earlier sign-in. */
    @JvmStatic
    fun hasStoredSession(): Boolean = SignInState.isLoggedIn()

    /** The interface language as a locale (what media and footnotes are requested in when nothing names one). */
    @JvmStatic
    fun getCurrentVideoLanguageTag(): java.util.Locale = LanguageUtils.currentLocale

    /** The book repository the reader's screens read through (the versions kept on this device). */
    val bookRepository: BibleApiFacade by lazy { BibleApiFacade() }

    /** The reader's Java engine's name for [bookRepository]. */
    val bibleService: BibleApiFacade
        get() = bookRepository

    /** The plan store (groupPlanBl), as the article reader and the group plan screens reach it. */
    fun getLocalPlanStore(): LocalPlanStore = groupPlanBl
}
