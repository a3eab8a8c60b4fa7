package app.core

// The account members of ServiceLocator: the session layer of the business SDK (who is signed in,
// the logins kept on this device, the login and register entries).

/** The business SDK's session layer (SessionBlImpl), set by SdkSessionStart once the SDK is up. */
@Volatile
var sdkSessionBl: SessionBl? = null

/** The session layer; until the business SDK is up, this device's sign-in state (ServiceLocator.sessionBl). */
fun ServiceLocator.accountBl(): SessionBl = sdkSessionBl ?: sessionBl()
