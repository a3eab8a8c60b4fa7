/*
 * Declares every offline database file and sorts them into three lists: global runtime-filled,
 * global prefilled and per-identity. The helper functions fix scope and source for the last two
 * groups. buildFileNames expands one prefix into one file per entry of supportedLocales. The init
 * block checks that each list keeps its scope and source, that sysmanager leads the global list,
 * and that file paths do not collide. getTablesForIdentity picks the identity subset for a user.
 */
package app.core

object OfflineDatabaseSchema {
    /**
     * This list is declared before the tables because object properties initialize in textual
     * order, and buildFileNames reads it while the localized tables are built. Moving it lower
     * would make those calls read it before it is set.
     */
    val supportedLocales: List<String> = listOf(
        "en",
        "zh_hans",
        "zh_hant",
        "es",
        "fr",
        "ru",
        "ko",
        "id",
        "ar",
        "ja",
        "th",
        "pt_br",
    )

    val sysManagerTable = DatabaseDefinition(
        assetName = "sysmanager",
        fileNames = listOf("sysmanager.wd"),
        scope = DatabaseScope.Global,
        source = DatabaseSource.RuntimeFilled,
    )

    val userManagerTable = DatabaseDefinition(
        assetName = "usermanager",
        fileNames = listOf("usermanager.wd"),
        scope = DatabaseScope.Global,
        source = DatabaseSource.RuntimeFilled,
        directory = "Users",
        requiredTables = setOf("biometric_credential"),
        requiredLatestTableColumns = mapOf(
            "login_history" to setOf("last_login_method", "fallback_login_method", "last_active_time")
        ),
        migrations = listOf(UserManagerMigration.create()),
    )

    val downloadTable = DatabaseDefinition(
        assetName = "download",
        fileNames = listOf("download.wd"),
        scope = DatabaseScope.Global,
        source = DatabaseSource.RuntimeFilled,
        directory = "Users",
        localMigration = DownloadMigration,
    )

    val eventLoggerTable = DatabaseDefinition(
        assetName = "event_logger",
        fileNames = listOf("event_logger.wd"),
        scope = DatabaseScope.Global,
        source = DatabaseSource.RuntimeFilled,
    )

    val prayTable = DatabaseDefinition(
        assetName = "pray",
        fileNames = listOf("praycontent.wd"),
        scope = DatabaseScope.Global,
        source = DatabaseSource.RuntimeFilled,
    )

    val devotionalTable = createPrefilledTable(
        assetName = "devotional",
        fileNames = listOf("devotional.wd")
    )

    val systemTable = createPrefilledTable(
        assetName = "system",
        fileNames = listOf("system.wd")
    )

    /**
     * buildFileNames gives 12 names here, devotion_en.wd through devotion_pt_br.wd, all under
     * Users.
     */
    val devotionTable = createPrefilledTable(
        assetName = "devotion",
        fileNames = buildFileNames("devotion"),
        directory = "Users"
    )

    val articleTable = createPrefilledTable(
        assetName = "article",
        fileNames = buildFileNames("article"),
        directory = "Users"
    )

    val widgetTable = createPrefilledTable(
        assetName = "widget",
        fileNames = buildFileNames("widget"),
        directory = "Widgets"
    )

    val pictureTable = createPrefilledTable(
        assetName = "picture",
        fileNames = buildFileNames("picture"),
        directory = "Pictures"
    )

    val resourceTable = createPrefilledTable(
        assetName = "resource",
        fileNames = listOf("resource.wd"),
        directory = "Resources"
    )

    val planTable = createPrefilledTable(
        assetName = "plan",
        fileNames = listOf("plan.wd"),
        directory = "Plans"
    )

    /**
     * Identity tables get no directory here, so their file names alone must differ across
     * identityDatabases.
     */
    val userResourceTable = createIdentityTable(
        assetName = "userresource",
        fileName = "userresource.wd",
    )

    val messageTable = createIdentityTable(
        assetName = "message",
        fileName = "message.wd",
    )

    /**
     * loginOnly removes this table for the Anonymous identity. The dev columns map is stored as
     * requiredLatestTableColumns.
     */
    val userDataTable = createIdentityTable(
        assetName = "user_data",
        fileName = "user_data.wd",
        loginOnly = true,
        devRequiredColumns = mapOf(
            "feed_comment" to setOf("edit_time"),
            "group_member" to setOf("join_time"),
            "group_activity" to setOf("activity_closed_time", "activity_frame_family_id", "activity_cadence"),
            "user_group" to setOf("pending_count", "last_update_time"),
        ),
    )

    val draftTable = createIdentityTable(
        assetName = "draft",
        fileName = "draft.wd",
    )

    val userHistoryTable = createIdentityTable(
        assetName = "user_history",
        fileName = "user_history.wd",
        devRequiredColumns = mapOf(
            "history_play_episode" to setOf("history_id", "completed", "deleted", "sync_key"),
        ),
    )

    val userRecordTable = createIdentityTable(
        assetName = "userrecord",
        fileName = "userrecords.wd",
    )

    val groupPlanTable = createIdentityTable(
        assetName = "groupplan",
        fileName = "groupplan.wd",
    )

    /**
     * This table shares the asset name "pray" with prayTable. The init checks compare only file
     * paths and names, so pray.wd and praycontent.wd do not clash.
     */
    val userPrayTable = createIdentityTable(
        assetName = "pray",
        fileName = "pray.wd",
        loginOnly = true,
        devRequiredColumns = mapOf(
            "pray_subject" to setOf("latest_progress_time"),
        ),
    )

    /**
     * These lists read the table vals above. Each table must stay declared before the list that
     * holds it, or the list would take an unset value.
     */
    private val globalDatabases: List<DatabaseDefinition> = listOf(
        sysManagerTable,
        userManagerTable,
        downloadTable,
        eventLoggerTable,
        prayTable,
    )

    private val prefilledDatabases: List<DatabaseDefinition> = listOf(
        devotionalTable,
        systemTable,
        devotionTable,
        articleTable,
        widgetTable,
        pictureTable,
        resourceTable,
        planTable,
    )

    val identityDatabases: List<DatabaseDefinition> = listOf(
        userResourceTable,
        messageTable,
        userDataTable,
        draftTable,
        userHistoryTable,
        userRecordTable,
        groupPlanTable,
        userPrayTable,
    )

    /**
     * Concatenation keeps the global list first, so sysmanager is also the first entry here.
     */
    val allDatabases: List<DatabaseDefinition> =
        globalDatabases + prefilledDatabases + identityDatabases

    init {
        // The message says sysmanager must be installed first. Reordering globalDatabases makes
        // object initialization fail with IllegalArgumentException.
        require(globalDatabases.first() == sysManagerTable) {
            "sysmanager 必须最先安装"
        }
        require(globalDatabases.all { it.scope == DatabaseScope.Global && it.source == DatabaseSource.RuntimeFilled })
        require(prefilledDatabases.all { it.scope == DatabaseScope.Global && it.source == DatabaseSource.Prefilled })
        require(identityDatabases.all { it.scope == DatabaseScope.Identity })

        // A path is the directory, a slash and the file name, e.g. Users/devotion_en.wd. Prefilled
        // tables with the default empty directory give paths like /system.wd.
        val allowedGlobalPaths = (globalDatabases + prefilledDatabases)
            .flatMap { database -> database.fileNames.map { "${database.directory}/$it" } }
        require(allowedGlobalPaths.size == allowedGlobalPaths.toSet().size) { "全局库文件路径重复" }

        // Identity files are compared by bare name, without a directory.
        val allowedIdentityFiles = identityDatabases
            .flatMap { database -> database.fileNames }
        require(allowedIdentityFiles.size == allowedIdentityFiles.toSet().size) { "身份库文件名重复" }
    }

    fun getGlobalDatabases(): List<DatabaseDefinition> = globalDatabases

    fun getPrefilledDatabases(): List<DatabaseDefinition> = prefilledDatabases

    fun getSysManagerDatabase(): DatabaseDefinition = sysManagerTable

    fun getUserManagerDatabase(): DatabaseDefinition = userManagerTable

    /**
     * The match is exact and case-sensitive. "Anonymous" gets 6 of the 8 identity tables, dropping
     * user_data.wd and pray.wd. Any other string, including an empty one, gets all 8.
     */
    fun getTablesForIdentity(identity: String): List<DatabaseDefinition> {
        return if (identity == "Anonymous") {
            identityDatabases.filterNot { it.includesLoginOnlyAssets }
        } else {
            identityDatabases
        }
    }

    /**
     * For the prefix "widget" this yields widget_en.wd, widget_zh_hans.wd and so on, one per
     * locale in list order.
     */
    fun buildFileNames(prefix: String): List<String> {
        return supportedLocales.map { locale -> "${prefix}_$locale.wd" }
    }

    fun createPrefilledTable(
        assetName: String,
        fileNames: List<String>,
        directory: String = "",
    ): DatabaseDefinition {
        return DatabaseDefinition(
            assetName = assetName,
            fileNames = fileNames,
            scope = DatabaseScope.Global,
            source = DatabaseSource.Prefilled,
            directory = directory,
        )
    }

    /**
     * Always sets Identity scope, RuntimeFilled source and a single file. The init checks on
     * identityDatabases rely on this.
     */
    fun createIdentityTable(
        assetName: String,
        fileName: String,
        loginOnly: Boolean = false,
        devRequiredTables: Set<String> = emptySet(),
        devRequiredColumns: Map<String, Set<String>> = emptyMap(),
    ): DatabaseDefinition {
        return DatabaseDefinition(
            assetName = assetName,
            fileNames = listOf(fileName),
            scope = DatabaseScope.Identity,
            source = DatabaseSource.RuntimeFilled,
            includesLoginOnlyAssets = loginOnly,
            requiredTables = devRequiredTables,
            requiredLatestTableColumns = devRequiredColumns,
        )
    }
}
