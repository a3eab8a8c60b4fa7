package app.core

// The analytics members of ServiceLocator: the account Analytics identifies (who is signed in on this device).
class AnalyticsAccount(val userId: String, val isSignedIn: Boolean, val email: String)

val ServiceLocator.account: AnalyticsAccount
    get() = AnalyticsAccount(SignInState.userId(), SignInState.isLoggedIn(), CountryCodeUtil.currentUser().email)
