package app.core

import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.constants.AppPlatform

/** The database files the SDK bootstrap installs: where each lives, its template schema and what it must hold. */
object DatabaseCatalog {
    val systemManager = DatabaseCatalogEntry(listOf("sysmanager.wd"), "sysmanager", SystemManagerSchema)

    /** resource.wd: the system store (audio catalogue, parameters, texts, dictionaries), filled by sync. */
    val resource = DatabaseCatalogEntry(listOf(DbPaths.defaultName), "resource", ResourceSchema, directory = "Resources")

    /** system.wd: the home page's widget containers (WidgetRepository), filled by the widget sync. */
    val system = DatabaseCatalogEntry(listOf("system.wd"), "system", HomeDataSchema)

    val singleFileEntries: List<DatabaseCatalogEntry> = listOf(systemManager, resource, system)

    /** Widgets/widget_<language>.wd: each language's home widget containers (HomeWidgetRepository), filled by the home widget sync. */
    val widget = DatabaseCatalogEntry(HomeWidgetRepository.getSupportedLanguages().map { HomeWidgetRepository.getWidgetFilePath(it).substringAfter('/') },
        "widget", HomeWidgetSchema, directory = "Widgets")

    val multiFileEntries: List<DatabaseCatalogEntry> = listOf(widget)

    private val identityEntries = listOf(
        DatabaseCatalogEntry(listOf("userrecords.wd"), "userrecord", UserRecordsSchema, requiredTables = UserRecordsSchema.tables),
        DatabaseCatalogEntry(listOf("groupplan.wd"), "groupplan", GroupPlanSchema),
        DatabaseCatalogEntry(listOf("message.wd"), "message", MessageSchema),
        DatabaseCatalogEntry(listOf("draft.wd"), "draft", DraftSchema),
        DatabaseCatalogEntry(listOf("pray.wd"), "pray", PraySchema, loginOnly = true),
    )

    /** "Anonymous" has no login-only files. */
    fun userEntries(identity: String): List<DatabaseCatalogEntry> =
        if (identity == "Anonymous") identityEntries.filterNot { it.loginOnly } else identityEntries

    fun byAsset(assetName: String): List<DatabaseCatalogEntry> =
        (singleFileEntries + multiFileEntries + identityEntries).filter { it.assetName == assetName }
}

enum class DatabaseKind { Prefilled, RuntimeFilled }

/** A schema step of a catalog file: runs on files older than [version]. */
class MigrationStep(val version: Int, private val block: (SqlDriver, Int) -> Unit) {
    fun migrate(driver: SqlDriver, sourceUserVersion: Int) = block(driver, sourceUserVersion)
}

fun interface PreUpgradeHook {
    fun execute(callbacks: DatabaseFileSystemCallbacks)
}

interface DatabaseFileSystemCallbacks {
    fun fileExists(path: String): Boolean
    fun checkpoint(databasePath: String)
    fun createDirectories(path: String): Boolean
    fun resolvePath(relative: String): String
    fun hasTable(databasePath: String, table: String): Boolean
    fun copyFile(source: String, target: String): Boolean
}

class DatabaseCatalogEntry(
    val fileNames: List<String>,
    val assetName: String,
    val schema: TableSchema,
    val directory: String = "",
    val kind: DatabaseKind = DatabaseKind.RuntimeFilled,
    val requiredTables: Set<String> = emptySet(),
    val requiredColumns: Map<String, Set<String>> = emptyMap(),
    val migrations: List<MigrationStep> = emptyList(),
    val finalStep: MigrationStep? = null,
    val preUpgradeHook: PreUpgradeHook? = null,
    val loginOnly: Boolean = false,
) {
    val fileName: String get() = fileNames.first()
    val verifiesSchema: Boolean get() = requiredTables.isNotEmpty() || requiredColumns.isNotEmpty()
}

object DatabaseVersions {
    val current: DatabaseVersion = DatabaseVersion.of(39)
}

val DatabaseVersion.userVersion: Int get() = getMajor()
val DatabaseVersion.versionName: String get() = formatVersion()

/** What the last finished bootstrap stored: the app version and the database version it ran with. */
class BootstrapCompletion(val appVersion: String, val databaseVersion: DatabaseVersion)

/** An upgrade step of the stored database version, run for files stored before [version]. */
class DatabaseUpgrade(val id: String, private val version: DatabaseVersion, private val platforms: Set<AppPlatform> = AppPlatform.values().toSet()) {
    fun appliesTo(storedVersion: DatabaseVersion, platform: AppPlatform): Boolean = storedVersion < version && platform in platforms
}

object DatabaseUpgrades {
    fun all(): List<DatabaseUpgrade> =
        listOf("4", "7", "10", "11", "11.1", "12.1", "14", "21", "22", "23", "24", "25", "26", "27", "28", "29", "39")
            .map { DatabaseUpgrade("upgrade-$it", DatabaseVersion.parse(it)) } + DatabaseUpgrade("clean-key-4.1", DatabaseVersion.of(4, 1))
}

/** sysmanager.wd: the stored database version. */
object SystemManagerSchema : TableSchema(
    1,
    listOf("CREATE TABLE IF NOT EXISTS system_version (name TEXT NOT NULL PRIMARY KEY, value TEXT)"),
)
