/*
 * Builds SQLite open helpers by handing every field of the supplied configuration, including
 * no-backup placement and allowing data loss on recovery, straight to FrameworkSQLiteOpenHelper.
 */
package app.core

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

/**
 * [SupportSQLiteOpenHelper.Factory] that delegates directly to the standard Android framework SQLite implementation.
 */
class OpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )
}
