package app.core

// The account members of ServiceLocator: the session layer of the business SDK (who is signed in,
// the logins kept on this device, the login and register entries).

fun ServiceLocator.accountBl(): SessionBlImpl = SDKSingleton.sdk.getSessionBl() as SessionBlImpl
