package app.core

import java.io.File

/** Where an identity's userrecords.wd lies: directly under Users for "Anonymous" (or none), else in Users/<id>. */
object DatabasePaths {
    fun userDatabasePath(sdkConfig: SdkConfig, identity: String): String =
        File(sdkConfig.platform.dataDirectory(), if (identity.isEmpty() || identity == "Anonymous") "Users/userrecords.wd" else "Users/$identity/userrecords.wd").path
}
