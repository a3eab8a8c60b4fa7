package app.core

// The prayer members of ServiceLocator: the signed-in session the prayer screens ask, the prayer
// repository over pray.db and the prayer sync. They stand here as extensions (see
// ServiceLocatorSession.kt) and join the build with the prayer part.

/** The signed-in session: the session layer once it is up for the attached application (it follows each login and logout); nobody before. */
fun ServiceLocator.sessionBl(): SessionBl = startedSessionBl() ?: SessionBl.SignedOut

/** The prayer repository over pray.db, opened by DatabaseInitializer at start. */
fun ServiceLocator.prayRepository(): PrayRepositoryImpl =
    PrayRepositoryImpl(PrayQueries(DatabaseInitializer.instance.driver("pray.db")))

/**
 * The app's client of its server for the prayer calls: the SDK's (its calls go as the signed-in user) once the
 * session has started, before that one built as AccountBlImpl builds its own.
 */
fun ServiceLocator.prayApi(): BelteLixApi {
    if (SdkSessionStart.isStarted()) return SDKSingleton.sdk.getSyncBl().belteLixApi
    val config = SdkConfig(PlatformStorage(context), com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
        PreferencesStore(context.getSharedPreferences("appConfig", android.content.Context.MODE_PRIVATE), false))
    return BelteLixApi(config, io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp), NotificationCenter(config))
}

fun ServiceLocator.syncBusinessLogic(): PraySync = PraySync

/** The signed-in user's groups, as the groups store (ServiceLocator.groupBl) keeps them. */
fun ServiceLocator.myGroups(): List<com.beltelix.app.wedevotebible.model.Group> = groupBl.getGroups()

/**
 * The signed-in user's profile as this device keeps it with the account ("account" preferences:
 * user name, nickname, avatar, mobile, e-mail); empty when nobody is signed in.
 */
fun ServiceLocator.currentUser(): com.beltelix.app.wedevotebible.model.UserBasicEntity = CountryCodeUtil.readProfile()

/** The prayer room's check of a group's community features (the groups store's). */
object PrayFeatureGate {
    fun isFullFeaturesEnabled(groupId: String): Boolean = ServiceLocator.groupBl.isGroupFullFeaturesEnabled(groupId)
}

val ServiceLocator.featureGate: PrayFeatureGate get() = PrayFeatureGate
