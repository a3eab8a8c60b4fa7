package app.core

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import java.io.File
import java.security.MessageDigest

/** Opens a database file for the bootstrap (a missing one only when asked); a corrupt file is left in place. */
class SqliteDriverFactory(private val fileSystem: BootstrapFileSystem) {
    fun create(path: String, cipherKey: String?, createIfMissing: Boolean = false): SqlDriver {
        if (createIfMissing) fileSystem.createDirectories(File(path).parent ?: fileSystem.databaseRoot())
        val flags = SQLiteDatabase.NO_LOCALIZED_COLLATORS or SQLiteDatabase.OPEN_READWRITE or (if (createIfMissing) SQLiteDatabase.CREATE_IF_NECESSARY else 0)
        val database = SQLiteDatabase.openDatabase(path, null, flags, DatabaseErrorHandler { })
        return AndroidSqliteDriver(database)
    }
}

/** Runs a block on a driver for one file and closes it after; a failure names the file (DatabaseOpenException). */
class DatabaseOpener(private val factory: SqliteDriverFactory) {
    private val open = LinkedHashSet<SqlDriver>()

    fun <T> open(path: String, cipherKey: String? = null, block: (SqlDriver) -> T): T {
        val driver = try {
            factory.create(path, cipherKey)
        } catch (error: Throwable) {
            throw DatabaseOpenException(path, error)
        }
        synchronized(open) { open.add(driver) }
        try {
            return block(driver)
        } catch (error: SQLiteException) {
            throw DatabaseOpenException(path, error)
        } finally {
            synchronized(open) { open.remove(driver) }
            driver.close()
        }
    }

    fun closeAll() {
        val drivers = synchronized(open) { open.toList().also { open.clear() } }
        drivers.forEach { runCatching { it.close() } }
    }
}

/** The database files the bootstrap has checked, which the SDK's stores may open. */
object DatabaseRegistry {
    private val paths = LinkedHashSet<String>()

    @Synchronized fun register(databasePaths: Set<String>) { paths.addAll(databasePaths) }

    @Synchronized fun reset(databasePaths: Set<String>) {
        paths.clear()
        paths.addAll(databasePaths)
    }

    @Synchronized fun invalidate(databasePath: String) { paths.remove(databasePath) }

    @Synchronized fun contains(databasePath: String): Boolean = databasePath in paths
}

object KeywordDatabase {
    fun requiredTables(): Set<String> = setOf("kw_zh_hans", "kw_zh_hant")
}

/** Android keeps backups out through the manifest's backup rules, so no file here fails to be excluded. */
object BackupExclusion {
    fun excludeFromBackup(fileSystem: BootstrapFileSystem, path: String): Int = 0
}

internal fun configureDriver(driver: SqlDriver) = DriverSetup.configure(driver)

internal fun finalizeDriver(driver: SqlDriver) {
    DriverSetup.verify(driver)
    driver.executeQuery(null, "PRAGMA wal_checkpoint(TRUNCATE)", { app.cash.sqldelight.db.QueryResult.Unit }, 0)
}

internal fun tableNames(driver: SqlDriver): Set<String> = with(SqliteHelper) { driver.queryTableNames() }
internal fun columnNames(driver: SqlDriver, table: String): Set<String> = with(SqliteHelper) { driver.queryTableColumns(table) }
internal fun queryString(driver: SqlDriver, sql: String): String? = with(SqliteHelper) { driver.queryStringValue(sql) }
internal fun queryLong(driver: SqlDriver, sql: String): Long? = with(SqliteHelper) { driver.queryLongValue(sql) }

internal fun reservedUserIds(): Set<String> = SqliteHelper.backupNames
internal fun bibleIdPattern(): Regex = SqliteHelper.alnumPattern
internal fun shaPattern(): Regex = SqliteHelper.hashPattern
internal fun bibleSupportFiles(): Set<String> = SqliteHelper.keywordFiles
internal fun requiredBibleFiles(): Set<String> = SqliteHelper.bibleDataFiles
internal fun fontFiles(): Set<String> = SqliteHelper.fontFiles
internal fun legacyRealmFileNames(): Set<String> = SqliteHelper.realmFiles
internal fun databaseSidecarSuffixes(): Set<String> = SqliteHelper.installingMarkers

internal fun fileSha256(path: String): String? = runCatching {
    MessageDigest.getInstance("SHA-256").digest(File(path).readBytes()).joinToString("") { "%02x".format(it) }
}.getOrNull()

class InsufficientStorageException : RuntimeException("存储空间不足")
class CorruptResourceException : RuntimeException("随包资源损坏")
class DowngradeException : RuntimeException("数据库版本高于当前应用")
class DatabaseVerificationException : RuntimeException("数据库校验失败")
class DatabaseRecoveryRequiredException(message: String = "数据库需要恢复") : RuntimeException(message)
class DatabaseOpenException(val databasePath: String, cause: Throwable) : RuntimeException("无法打开数据库: $databasePath", cause)

/** A corrupt or non-database file, anywhere in the cause chain. */
internal fun isCorruption(error: Throwable): Boolean =
    generateSequence(error) { it.cause }.any {
        it is SQLiteDatabaseCorruptException || it.message?.let { m -> m.contains("not a database") || m.contains("malformed") } == true
    }

/** Failures of a backup copy that the bundled template may replace: corruption, a failed check or a newer file. */
internal fun isRecoverableFailure(error: Throwable): Boolean =
    isCorruption(error) || error is DatabaseVerificationException || error is DowngradeException
