package app.core

import app.cash.sqldelight.db.QueryResult
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlinx.coroutines.runBlocking

// The home part's members of ServiceLocator (see ServiceLocatorPray.kt).

val ServiceLocator.resourceManager: ResourceManager get() = ResourceManager

/** The Bible versions on this device: one looked up, one made the version read (0: done, -1: not on this device). */
object ResourceManager {
    fun getResource(resourceId: String): ResourceEntity = ServiceLocator.bookRepository.getResource(resourceId)

    fun loadResource(resourceId: String): Int {
        if (!ServiceLocator.bibleRepository().hasResource(resourceId)) return -1
        runBlocking { ServiceLocator.bibleRepository().loadResource(resourceId) }
        return 0
    }

    /** Closes a commentary's open book in the SDK's EPUB reader, so its next read opens the file anew. */
    fun reloadResource(resourceId: String) {
        ServiceLocator.getContainer().epubReader.closeBook(resourceId)
    }
}

/** The audio series read with a Bible version (resource.db). */
fun AudioSeriesRows.getSeriesByVersion(versionId: String): List<AudioSeriesEntity> =
    DatabaseInitializer.instance.driver("resource.db").executeQuery(
        null,
        "SELECT s.series_id FROM audio_series s JOIN audio_series_bible_map m ON m.series_id = s.series_id " +
            "WHERE m.bible_resource_id = ? AND s.status = 1 ORDER BY s.display_order",
        { c ->
            val ids = ArrayList<Long>()
            while (c.next().value) ids += c.getLong(0) ?: 0
            QueryResult.Value(ids)
        },
        1,
    ) { bindString(0, versionId) }.value.mapNotNull { findSeries(it) }

/** The series chosen to be heard with [versionId] (AudioEntityFactory plays it). */
fun AudioSeriesRows.setSelectedCategory(versionId: String, categoryId: Int) =
    SPSingleton.getInstance().putInt("audioSeries_$versionId", categoryId)

/** The audio of the chapter being read, in the series chosen for a version (its first series if none). */
object AudioEntityFactory {
    fun fromVersionId(versionId: String, chapterUsfm: String? = null): AudioItem? {
        val compare = SPSingleton.getInstance().getBoolean("currentReadMode", false)
        val chosen = SPSingleton.getInstance().getInt(if (compare) "compareModeAudio" else "audioSeries_$versionId", 0).toLong()
        val seriesId = if (chosen > 0) chosen else ServiceLocator.database().audioSeriesDao().getSeriesByVersion(versionId).firstOrNull()?.seriesId ?: return null
        val chapter = (chapterUsfm ?: SPSingleton.getInstance().getString("currentUSFM", "")).orEmpty().split('.').take(2).joinToString(".")
        return ResourceQueries(DatabaseInitializer.instance.driver("resource.db"))
            .selectAudioBySeriesAndChapter(seriesId, chapter) { _, albumId, audioId, name, _, _, lyric, _, _, _, fileId ->
                AudioItem().apply {
                    this.seriesId = seriesId
                    this.albumId = (albumId ?: 0).toInt()
                    this.audioId = audioId ?: 0
                    this.title = name.orEmpty()
                    this.fileId = fileId.orEmpty()
                    book = chapter
                    segmentsText = lyric.orEmpty()
                    url = DownloadRepository.getDownload(this.fileId)?.filePath.orEmpty()
                    versionShortName = ServiceLocator.bookRepository.getResource(versionId).resourceAbbrName
                }
            }.executeAsList().firstOrNull()
    }
}

/** The day's sentence of the Bible home's card. */
fun ServiceLocator.getHighlightService() = DeepLinkContent

/** The activities of the reader's groups in the groups store (group.db), not ignored nor joined: the practices page's plan invites. */
fun GroupBl.groupActivities(): List<com.beltelix.app.wedevotebible.model.GroupActivity> {
    getGroupActivity("")
    val groups = getGroups().map { it.groupId }.toSet()
    return android.database.sqlite.SQLiteDatabase.openDatabase(context.getDatabasePath(GroupBl.DB_NAME).path, null, 0).use { db ->
        db.rawQuery("SELECT content FROM group_activity", null).use { c ->
            generateSequence { if (c.moveToNext()) JsonConfig.json.decodeFromString(com.beltelix.app.wedevotebible.model.GroupActivity.serializer(), c.getString(0)) else null }.toList()
        }
    }.filter { it.groupId in groups && !it.isIgnore && !it.isActivityJoined && it.activityTypeEnum == com.beltelix.app.wedevotebible.model.GroupActivityType.Plan }
}

/** An invite to a group's activity is ignored: kept with its ignore mark, so it is no longer offered. */
fun GroupBl.ignoreActivity(activity: com.beltelix.app.wedevotebible.model.GroupActivity) {
    activity.isIgnore = true
    android.database.sqlite.SQLiteDatabase.openDatabase(context.getDatabasePath(GroupBl.DB_NAME).path, null, 0).use {
        it.execSQL("UPDATE group_activity SET content = ? WHERE activity_id = ?",
            arrayOf(JsonConfig.json.encodeToString(com.beltelix.app.wedevotebible.model.GroupActivity.serializer(), activity), activity.activityId))
    }
}

/** Today's group rows carry their group's name and picture as the groups store keeps them. */
fun GroupBl.markTodayItems(items: List<com.beltelix.app.wedevotebible.model.TodayPracticeItem>) = items.map { item ->
    getGroup(item.groupId)?.takeIf { item.isGroup && item.ownerName.isEmpty() }?.let { item.copy(ownerName = it.groupName, ownerAvatarUrl = ImageLoader.normalizeUrl(it.groupAvatarPath)) } ?: item
}

/** The readers of a group plan kept here. */
fun LocalPlanStore.memberCount(instanceId: String): Int = getGroupMemberCount(instanceId)

/** A personal plan is ended: it leaves this device. */
suspend fun LocalPlanStore.endPlan(instanceId: String) = deletePlan(instanceId)

/** The reader leaves a group plan on the server, then the plan leaves this device. */
suspend fun LocalPlanStore.leaveGroupPlan(instanceId: String) {
    GroupPlanClient.call(io.ktor.http.HttpMethod.Post, "/v2/groupplan/user/quit/$instanceId")
    quitPlan(instanceId)
}

/** The creator ends a group plan for all on the server, then the plan leaves this device. */
suspend fun LocalPlanStore.endGroupPlan(instanceId: String) {
    GroupPlanClient.call(io.ktor.http.HttpMethod.Post, "/v2/groupplan/terminate/$instanceId")
    deletePlan(instanceId)
}

/** A practice ends for its owner or a group's leader; any other member leaves it. */
suspend fun PrayRepositoryImpl.endOrLeavePractice(practiceId: String): com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome {
    val practice = getPractice(practiceId)
    val ends = practice == null || practice.practiceTypeEnum != com.beltelix.app.wedevotebible.model.PrayPracticeType.Group || ViewModelGrouper.isLeader(practice)
    return finishEndPractice(if (ends) prepareEndPractice(practiceId) else prepareLeavePractice(practiceId))
}

/** A group's leader ends its prayer practice for all. */
suspend fun PrayRepositoryImpl.endGroupPrayer(practiceId: String) {
    finishEndPractice(prepareEndPractice(practiceId))
}

/** The mine page's counts of the user's things that their stores do not count themselves. */
fun ServiceLocator.userData(): MineUserData = MineUserData

object MineUserData {
    /** Favourite episodes: those devotional.db keeps marked (EpisodeFavorites, FavoriteActivity's list), read page by page. */
    fun favoriteEpisodeCount(): Long = generateSequence(0L) { it + 1 }.map { EpisodeFavorites.getFavoriteEpisodes(it) }
        .takeWhile { it.isNotEmpty() }.sumOf { it.size }.toLong()

    /** The signed-in user's downloaded resources, as their catalogue (userresource.wd) keeps them. */
    fun cloudDownloadCount(): Long = ServiceLocator.userResourceBl().getDownloadCount()

    /** Feedback messages not read yet (status 0) in the user's userrecords.wd; none before it is installed. */
    fun unreadFeedbackCount(): Int = runCatching {
        val uid = ServiceLocator.accountBl().currentUserId()
        val file = java.io.File(ServiceLocator.context.filesDir, if (uid.isEmpty() || uid == "Anonymous") "Users/userrecords.wd" else "Users/$uid/userrecords.wd")
        android.database.sqlite.SQLiteDatabase.openDatabase(file.path, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM feedback WHERE status = ?", arrayOf("0")).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
        }
    }.getOrDefault(0)
}

/** The system notifications (message.db) as the mine page counts them. */
fun ServiceLocator.notifications(): MessageService = MessageService
fun MessageService.unreadCount(): Int = getAll().count { it.readed == 0 }

/** The groups store as the mine page asks it: the join requests waiting for the user, and the other members' posts in the user's groups not yet read (the feeds list marks them read). */
fun ServiceLocator.groups(): GroupBl = groupBl
fun GroupBl.unreadMessageCount(): Int = verificationMessages().size
fun GroupBl.unreadFeedCount(): Int = getGroups().sumOf { unreadFeedCount(it.groupId) }
fun GroupBl.unreadFeedCount(groupId: String): Int =
    fetchFeedsPage(groupId, null, null, null, emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, Int.MAX_VALUE, null, false)
        .count { !it.isRead && it.userId != SignInState.userId() }

/** The mine page's biometric login guide: offered once to a signed-in user on a device with strong biometrics. */
fun SessionBl.isBiometricSupported(): Boolean = androidx.biometric.BiometricManager.from(ServiceLocator.context)
    .canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
fun SessionBl.shouldShowBiometricGuide(): Boolean = isLoggedIn() && !SPSingleton.getInstance().getBoolean("biometricGuideShown_" + currentUserId(), false)
fun SessionBl.markBiometricGuideShown() = SPSingleton.getInstance().putBoolean("biometricGuideShown_" + currentUserId(), true)
