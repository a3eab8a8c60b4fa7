package app.core

import android.app.Application
import android.content.Context
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.NoteVerseEntity
import kotlinx.coroutines.runBlocking
import java.io.File

// The user records members of ServiceLocator: the user's userrecords.wd (installed by the SDK's bootstrap on first use)
// and the notes and highlights kept in it (NoteBlImpl, HighlightBlImpl).

private class RecordsHolder(val application: Application) {
    val config = SdkConfig(PlatformStorage(application), com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
        PreferencesStore(application.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false))
    val cache = DBCache(config, EntityMapper())
    // the running Sdk's sync queue, so a saved note or highlight is uploaded by its sync task
    val sdk = runningSdk()
    val syncTrigger = sdk?.taskQueue ?: SyncTrigger()
    val notes = NoteBlImpl(config, cache, ServiceLocator.bibleRepository(), syncTrigger)
    val highlights = HighlightBlImpl(config, cache, ServiceLocator.bibleRepository(), syncTrigger)
}

private var holder: RecordsHolder? = null

private fun runningSdk(): Sdk? = if (SDKSingleton.isInitialized()) SDKSingleton.sdk else null

/** One holder per attached application and running Sdk (a new one after ServiceLocator.attach with another, or once the Sdk starts). */
@Synchronized
private fun records(): RecordsHolder =
    holder?.takeIf { it.application === ServiceLocator.application && it.sdk === runningSdk() } ?: RecordsHolder(ServiceLocator.application).also { holder = it }

val ServiceLocator.noteDao: NoteDao get() = records().notes
fun ServiceLocator.highlightBl(): HighlightBl = records().highlights

/** The signed-in user's userrecords.wd (this device's when nobody is signed in), installed by the bootstrap before its first use. */
internal fun DBCache.getCurrentUserDatabase(): UserRecordsRepository {
    val config = records().config
    val uid = config.prefs.getUid()
    val path = File(config.platform.dataDirectory(), if (uid.isEmpty() || uid == "Anonymous") "Users/userrecords.wd" else "Users/$uid/userrecords.wd").path
    return open(path, {
        DatabaseBootstrapper(config, {}).run {
            installUserDatabases(uid).let { check(it == BootstrapResult.Success) { "userrecords.wd not installed: $it" } }
            initDb()
        }
        UserRecordsRepository(config, path).also { it.initializeDatabase() }
    }, { it.resetDatabase() })
}

/** A note's verses (reference and text) from the reader's selection, for the note screens. */
object NoteVerseHelper {
    fun buildVerseList(verses: List<Int>, chapterUsfm: String): List<NoteVerseEntity> =
        runBlocking { ServiceLocator.noteDao.loadNoteVerses(verses, chapterUsfm) }

    fun buildVerseListWithResources(verses: List<Int>, resourceIds: List<String>, chapterUsfm: String): List<NoteVerseEntity> =
        runBlocking { ServiceLocator.noteDao.loadVerseNotes(verses, resourceIds, chapterUsfm) }
}

val ServiceLocator.verseHelper: NoteVerseHelper get() = NoteVerseHelper
