package app.core

import android.content.Context
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Creates or opens the app's local databases at start (LoadingActivity), each through its
 * schema: a new file is created at the schema's version, an older one is migrated, and one
 * written by a newer app version is refused. The opened drivers stay available through [driver].
 */
class DatabaseInitializer internal constructor(
    private val databases: () -> List<LocalDatabase> = { LocalDatabase.all },
) {
    private val drivers = LinkedHashMap<String, SqlDriver>()
    private var appContext: Context? = null

    /** Free bytes needed before a missing database is created. */
    var minimumInstallStorageBytes: Long = 52_428_800L

    /** Whether data from the old storage location has been moved; startup waits while it is not. */
    var legacyStorageReady: (Context) -> Boolean = { true }

    /** True once [onSuccess] has run after a successful [initialize]. */
    @Volatile
    var isReady: Boolean = false
        private set

    suspend fun initialize(context: Context): InitResult = withContext(Dispatchers.IO) {
        initializeBlocking(context)
    }

    /** The same as [initialize], on the calling thread. */
    @Synchronized
    fun initializeBlocking(context: Context): InitResult {
        val app = context.applicationContext ?: context
        if (!legacyStorageReady(app)) return InitResult.PendingLegacyStorageMigration
        appContext = app
        val list = databases()
        val names = list.map { name(app, it.fileName) }
        val files = names.map { app.getDatabasePath(it) }
        if (files.any { !it.exists() }) {
            val root = files.first { !it.exists() }.parentFile ?: app.filesDir
            root.mkdirs()
            if (root.usableSpace < minimumInstallStorageBytes) return InitResult.InsufficientStorage
        }
        for ((index, database) in list.withIndex()) {
            val file = files[index]
            val result = try {
                if (file.exists() && storedVersion(file) > database.schema.version) {
                    InitResult.DowngradeRejected
                } else {
                    // Opening runs the schema's create() on a new file and migrate() on an older one.
                    val driver = drivers.getOrPut(names[index]) {
                        AndroidSqliteDriver(database.schema, app, names[index])
                    }
                    driver.executeQuery(null, "SELECT count(*) FROM sqlite_master", { it.next() }, 0)
                    InitResult.Success
                }
            } catch (e: SQLiteDatabaseCorruptException) {
                InitResult.CorruptResource
            } catch (e: SQLiteCantOpenDatabaseException) {
                InitResult.DatabaseFailure
            } catch (e: SQLiteException) {
                if (e.message?.contains("not a database") == true) InitResult.CorruptResource else InitResult.DatabaseFailure
            }
            if (result != InitResult.Success) {
                drivers.remove(names[index])?.close()
                return result
            }
        }
        return InitResult.Success
    }

    /** Marks the databases ready for the rest of the app once startup has accepted the result. */
    fun onSuccess() {
        isReady = true
    }

    /** The open driver of the database file [fileName] (one of [LocalDatabase.all]); a user's own file is the signed-in user's. */
    @Synchronized
    fun driver(fileName: String): SqlDriver {
        val app = checkNotNull(appContext) { "DatabaseInitializer.initialize has not run" }
        val name = name(app, fileName)
        drivers[name]?.let { return it }
        val database = databases().first { it.fileName == fileName }
        return AndroidSqliteDriver(database.schema, app, name).also { drivers[name] = it }
    }

    /**
     * Where [fileName] is opened: a user's own file (prayer, started and group plans, messages) in the signed-in
     * user's folder (Users/<uid>/, as userrecords.wd), the device's one before sign-in; the others once per device.
     */
    private fun name(app: Context, fileName: String): String {
        if (fileName !in userFiles) return fileName
        val uid = AppPrefs(PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE))).getUid()
        if (uid.isEmpty() || uid == "Anonymous") return fileName
        return File(app.filesDir, "Users/$uid").also { it.mkdirs() }.resolve(fileName).path
    }

    /** Closes every open driver (the files stay); the next [initialize] opens them again. */
    @Synchronized
    fun close() {
        drivers.values.forEach(SqlDriver::close)
        drivers.clear()
        isReady = false
    }

    private fun storedVersion(file: File): Int {
        val db = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
        try {
            return db.version
        } finally {
            db.close()
        }
    }

    companion object {
        val instance: DatabaseInitializer by lazy { DatabaseInitializer() }

        private val userFiles = setOf("pray.db", "group_plan.db", "message.db")
    }
}
