package app.core

/** Where the last database bootstrap started from (DatabaseBootstrapper.state): the stored version, and whether the files were already current. */
class BootstrapState(val storedVersion: DatabaseVersion?, val current: Boolean) {
    /** A full install over an existing one keeps the signed-in user, whose data is then prepared again. */
    fun restoresLoginState(): Boolean = storedVersion != null && !current
}

typealias BootstrapOrigin = BootstrapState
