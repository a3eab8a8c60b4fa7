package app.core

import android.os.StatFs
import com.beltelix.app.wedevotebible.constants.AppPlatform
import java.io.File
import java.util.UUID

/** The database bootstrap's file operations under the app's data directory. */
class BootstrapFileSystem(private val platform: PlatformStorage) {
    fun databaseRoot(): String = platform.dataDirectory()

    /** Where the old Realm files were kept: the same data directory on Android. */
    fun legacyRoot(): String = platform.dataDirectory()

    fun platform(): AppPlatform = platform.currentPlatform()

    fun appVersion(): String = runCatching {
        val context = ServiceLocator.application
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull().orEmpty()

    fun exists(path: String): Boolean = File(path).exists()

    fun isDirectory(path: String): Boolean = File(path).isDirectory

    /** Paths of the entries under [path], all levels down when [recursive]. */
    fun list(path: String, recursive: Boolean): List<String> {
        val dir = File(path)
        if (!dir.isDirectory) return emptyList()
        val files = if (recursive) dir.walkTopDown().drop(1).toList() else dir.listFiles()?.toList().orEmpty()
        return files.map { it.path.replace('\\', '/') }
    }

    /** True when nothing is left at [path]. */
    fun delete(path: String): Boolean = File(path).let { !it.exists() || it.delete() }

    fun deleteRecursively(path: String): Boolean = File(path).let { !it.exists() || it.deleteRecursively() }

    fun createDirectories(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    fun copy(source: String, target: String): Boolean = runCatching {
        File(target).parentFile?.mkdirs()
        File(source).copyTo(File(target), overwrite = true)
        true
    }.getOrDefault(false)

    fun move(source: String, target: String): Boolean {
        val from = File(source)
        val to = File(target)
        if (!from.exists()) return false
        to.parentFile?.mkdirs()
        if (to.exists() && !to.delete()) return false
        return from.renameTo(to) || (copy(source, target) && from.delete())
    }

    fun canonicalPath(path: String): String? = runCatching { File(path).canonicalPath.replace('\\', '/') }.getOrNull()

    fun readText(path: String): String? = runCatching { File(path).readText() }.getOrNull()

    fun availableBytes(path: String): Long = runCatching { StatFs(path).availableBytes }.getOrElse { File(path).usableSpace }

    fun uniqueId(): String = UUID.randomUUID().toString().replace("-", "")
}

/** What the platform installs for the bootstrap: a database template made from its catalog schema, or the app's bundled asset folder. */
class PlatformServices(private val fileSystem: BootstrapFileSystem) {
    fun installAsset(assetName: String, destinationPath: String): Boolean {
        val entries = DatabaseCatalog.byAsset(assetName)
        if (entries.isNotEmpty()) {
            val factory = SqliteDriverFactory(fileSystem)
            for (entry in entries) for (fileName in entry.fileNames) {
                val driver = factory.create("$destinationPath/$fileName", null, createIfMissing = true)
                try {
                    entry.schema.create(driver)
                    if (entry === DatabaseCatalog.systemManager) {
                        driver.execute(null, "INSERT OR REPLACE INTO system_version (name, value) VALUES (?, ?)", 2) {
                            bindString(0, "db_version")
                            bindString(1, DatabaseVersions.current.versionName)
                        }
                    }
                    driver.execute(null, "PRAGMA user_version = ${DatabaseVersions.current.userVersion}", 0)
                } finally {
                    driver.close()
                }
            }
            return true
        }
        return copyAssets(assetName, destinationPath)
    }

    private fun copyAssets(assetPath: String, destination: String): Boolean = runCatching {
        val assets = ServiceLocator.application.assets
        val names = assets.list(assetPath).orEmpty()
        if (names.isEmpty()) return false
        for (name in names) {
            val child = "$assetPath/$name"
            if (assets.list(child).orEmpty().isNotEmpty()) {
                if (!copyAssets(child, "$destination/$name")) return false
            } else {
                File(destination, name).also { it.parentFile?.mkdirs() }.outputStream().use { out -> assets.open(child).use { it.copyTo(out) } }
            }
        }
        true
    }.getOrDefault(false)
}

/** The signed-in user and the SHA of each installed bundled Bible, kept in the SDK's settings. */
class UserStore(private val config: SdkConfig) {
    val currentUserId: String get() = config.prefs.getUid()

    fun bibleSha(resourceId: String): String = config.settings.getString("bible_sha_$resourceId", "")

    fun setBibleSha(resourceId: String, sha: String) = config.settings.putString("bible_sha_$resourceId", sha)
}

val SdkConfig.fileSystem: BootstrapFileSystem get() = BootstrapFileSystem(platform)
val SdkConfig.platformServices: PlatformServices get() = PlatformServices(fileSystem)
val SdkConfig.userStore: UserStore get() = UserStore(this)
val SdkConfig.preferences: PreferenceStore2 get() = settings
val SdkConfig.recovery: DatabaseRecoveryCoordinator get() = apiService
val SdkConfig.startupBackup: BackupSnapshotManager get() = cacheService
val SdkConfig.logListener: ((String, String) -> Unit)? get() = onEventHandler

/** Database work runs at once during bootstrap (no deferred mode here). */
val SdkConfig.deferDatabaseWork: Boolean get() = false
