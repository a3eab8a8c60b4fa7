package app.core

/** Prepares a user's databases when the session's identity changes. */
class UserDatabasePreparer(private val sdkConfig: SdkConfig, private val dbCache: DBCache, private val identityDatabasePreparer: (String) -> Boolean) {
    fun prepare(identityToken: String): Boolean = identityDatabasePreparer(identityToken)
}
