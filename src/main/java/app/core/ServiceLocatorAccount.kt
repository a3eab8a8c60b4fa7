package app.core

// The account members of ServiceLocator: the session layer of the business SDK (who is signed in,
// the logins kept on this device, the login and register entries).

/** The business SDK's session layer (SessionBlImpl), set by SdkSessionStart once the SDK is up, for the application then attached. */
@Volatile
var sdkSessionBl: SessionBl? = null
    set(value) {
        sessionContext = ServiceLocator.context
        field = value
    }

@Volatile
private var sessionContext: android.content.Context? = null

/** The session layer started for the attached application, if any. */
fun ServiceLocator.startedSessionBl(): SessionBl? = sdkSessionBl?.takeIf { sessionContext === context }

/** The session layer; until the business SDK is up, this device's sign-in state (ServiceLocator.sessionBl). */
fun ServiceLocator.accountBl(): SessionBl = startedSessionBl() ?: sessionBl()

/** Before a screen shows the signed-in user: the profile is read afresh (the session layer may have just come up). */
fun ServiceLocator.prepare() = CountryCodeUtil.refresh(true)

/** What is synced right after a login, before the app goes on: the signed-in user's profile. */
object LoginDataSync {
    suspend fun syncHighPriorityData() {
        ServiceLocator.accountBl().syncCurrentUserInfo()
    }
}

fun ServiceLocator.dataSync(): LoginDataSync = LoginDataSync
