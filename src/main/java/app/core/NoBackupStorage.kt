/*
 * Returns the Android context's directory for files excluded from automatic backup.
 */
package app.core

import android.content.Context
import java.io.File

object NoBackupStorage {
    @JvmStatic
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
