package app.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.beltelix.app.wedevotebible.constants.BibleCanon
import com.beltelix.app.wedevotebible.entity.BibleTrackerBook
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief
import com.beltelix.app.wedevotebible.entity.BibleTrackerChapter
import com.beltelix.app.wedevotebible.entity.BibleTrackerEntity
import com.beltelix.app.wedevotebible.entity.BibleTrackerInfo
import java.util.UUID

/**
 * The reader's Bible trackers, kept on this device: table bible_tracker (a BibleTrackerEntity per row) and
 * bible_tracker_detail (a chapter read in a tracker, a BibleTrackerDetailEntity per row). An archived tracker
 * has trackerType [TYPE_ARCHIVED]; a removed one stays with deleted = 1 until the next sync.
 */
class TrackerRepository private constructor(val context: Context) {

    private val helper = object : SQLiteOpenHelper(context, DB_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE bible_tracker (data_id INTEGER PRIMARY KEY AUTOINCREMENT, tracker_id TEXT NOT NULL, " +
                "tracker_name TEXT NOT NULL, resource_id TEXT NOT NULL, display_order INTEGER NOT NULL, tracker_type INTEGER NOT NULL, " +
                "deleted INTEGER NOT NULL DEFAULT 0, operation_time INTEGER NOT NULL, last_update_time INTEGER NOT NULL, sync_key INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE TABLE bible_tracker_detail (data_id INTEGER PRIMARY KEY AUTOINCREMENT, tracker_data_id INTEGER NOT NULL, " +
                "tracker_id TEXT NOT NULL, book_usfm TEXT NOT NULL, chapter_number INTEGER NOT NULL, completed INTEGER NOT NULL, " +
                "last_read_time INTEGER NOT NULL, sync_key INTEGER NOT NULL DEFAULT 0, UNIQUE (tracker_data_id, book_usfm, chapter_number))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    /** Starts a tracker for [resourceId], placed first in the active list; returns its dataId. */
    fun addTracker(name: String, resourceId: String): Long {
        require(name.isNotBlank()) { "A tracker needs a name" }
        val db = helper.writableDatabase
        val now = System.currentTimeMillis()
        db.beginTransaction()
        try {
            db.execSQL("UPDATE bible_tracker SET display_order = display_order + 1 WHERE tracker_type = ?", arrayOf<Any>(TYPE_ACTIVE))
            val values = ContentValues().apply {
                put("tracker_id", UUID.randomUUID().toString())
                put("tracker_name", name.trim())
                put("resource_id", resourceId)
                put("display_order", 0)
                put("tracker_type", TYPE_ACTIVE)
                put("operation_time", now)
                put("last_update_time", now)
            }
            val id = db.insertOrThrow("bible_tracker", null, values)
            db.setTransactionSuccessful()
            return id
        } finally {
            db.endTransaction()
        }
    }

    fun updateTrackerName(dataId: Long, name: String) {
        require(name.isNotBlank()) { "A tracker needs a name" }
        update(dataId, ContentValues().apply { put("tracker_name", name.trim()) })
    }

    fun archiveTracker(dataId: Long) = update(dataId, ContentValues().apply { put("tracker_type", TYPE_ARCHIVED) })

    fun removeTracker(dataId: Long) = update(dataId, ContentValues().apply { put("deleted", 1) })

    /** Puts the active tracker [dataId] right after [behindTrackerDataId] (0: first) and renumbers the list. */
    fun moveTracker(dataId: Long, behindTrackerDataId: Long) {
        val ids = trackers(TYPE_ACTIVE).map { it.dataId }.toMutableList()
        if (!ids.remove(dataId)) throw IllegalArgumentException("No active tracker $dataId")
        val at = if (behindTrackerDataId == 0L) 0 else ids.indexOf(behindTrackerDataId) + 1
        if (at == 0 && behindTrackerDataId != 0L) throw IllegalArgumentException("No active tracker $behindTrackerDataId")
        ids.add(at, dataId)
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            ids.forEachIndexed { order, id ->
                db.execSQL("UPDATE bible_tracker SET display_order = ? WHERE data_id = ?", arrayOf<Any>(order, id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getActiveTrackers(): List<BibleTrackerBrief> = trackers(TYPE_ACTIVE).map(::brief)

    fun getArchivedTrackers(): List<BibleTrackerBrief> = trackers(TYPE_ARCHIVED).map(::brief)

    /** The tracker with every book's chapters and progress; throws when there is no such tracker. */
    fun getTrackerInfo(dataId: Long): BibleTrackerInfo {
        val tracker = tracker(dataId) ?: throw NoSuchElementException("No Bible tracker $dataId")
        val read = readChapters(dataId)
        val books = BOOKS.map { book ->
            val chapters = (1..book.chapters).map { BibleTrackerChapter(it, "${book.usfm}.$it" in read, dataId, book.usfm) }
            BibleTrackerBook(book.usfm, book.human, book.abbr, book.canon, chapters.count { it.isCompleted }.toDouble() / book.chapters,
                dataId, chapters)
        }
        val (ot, nt) = books.partition { it.canon == BibleCanon.OldTestament }
        return BibleTrackerInfo(tracker, progress(books), progress(ot), progress(nt), ot, nt)
    }

    /** Marks a chapter read or unread in a tracker. */
    fun updateChapterCompleted(trackerDataId: Long, bookUsfm: String, chapterNumber: Int, completed: Boolean) {
        val tracker = tracker(trackerDataId) ?: throw NoSuchElementException("No Bible tracker $trackerDataId")
        val book = BOOKS.firstOrNull { it.usfm == bookUsfm } ?: throw IllegalArgumentException("No book $bookUsfm")
        require(chapterNumber in 1..book.chapters) { "$bookUsfm has no chapter $chapterNumber" }
        val values = ContentValues().apply {
            put("tracker_data_id", trackerDataId)
            put("tracker_id", tracker.trackerId)
            put("book_usfm", bookUsfm)
            put("chapter_number", chapterNumber)
            put("completed", if (completed) 1 else 0)
            put("last_read_time", System.currentTimeMillis())
        }
        helper.writableDatabase.insertWithOnConflict("bible_tracker_detail", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        touch(trackerDataId)
    }

    private fun progress(books: List<BibleTrackerBook>): Double {
        val chapters = books.flatMap { it.chapterList }
        return if (chapters.isEmpty()) 0.0 else chapters.count { it.isCompleted }.toDouble() / chapters.size
    }

    private fun brief(tracker: BibleTrackerEntity): BibleTrackerBrief {
        val read = readChapters(tracker.dataId).size
        val abbr = runCatching { AccountManager.getInstance().getResourceEntityById(tracker.resourceId).resourceAbbrName }.getOrNull()
        return BibleTrackerBrief(tracker, abbr ?: tracker.resourceId, read.toDouble() / TOTAL_CHAPTERS)
    }

    private fun readChapters(dataId: Long): Set<String> =
        helper.readableDatabase.rawQuery(
            "SELECT book_usfm, chapter_number FROM bible_tracker_detail WHERE tracker_data_id = ? AND completed = 1",
            arrayOf(dataId.toString())
        ).use { c -> buildSet { while (c.moveToNext()) add("${c.getString(0)}.${c.getInt(1)}") } }

    private fun trackers(type: Int): List<BibleTrackerEntity> = query("tracker_type = ? AND deleted = 0", type.toString())

    private fun tracker(dataId: Long): BibleTrackerEntity? = query("data_id = ? AND deleted = 0", dataId.toString()).firstOrNull()

    private fun query(where: String, arg: String): List<BibleTrackerEntity> =
        helper.readableDatabase.rawQuery(
            "SELECT data_id, tracker_id, tracker_name, resource_id, display_order, tracker_type, deleted, operation_time, " +
                "last_update_time, sync_key FROM bible_tracker WHERE $where ORDER BY display_order, data_id", arrayOf(arg)
        ).use { c ->
            buildList {
                while (c.moveToNext()) add(BibleTrackerEntity(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getLong(4), c.getInt(5), c.getInt(6), c.getLong(7), c.getLong(8), c.getLong(9)))
            }
        }

    private fun update(dataId: Long, values: ContentValues) {
        tracker(dataId) ?: throw NoSuchElementException("No Bible tracker $dataId")
        values.put("last_update_time", System.currentTimeMillis())
        helper.writableDatabase.update("bible_tracker", values, "data_id = ?", arrayOf(dataId.toString()))
    }

    private fun touch(dataId: Long) = update(dataId, ContentValues())

    private class Book(val usfm: String, val human: String, val abbr: String, val chapters: Int, val canon: BibleCanon)

    companion object {
        const val DB_NAME = "bible_tracker.db"
        const val TYPE_ACTIVE = 1
        const val TYPE_ARCHIVED = 2

        /** The 66 books: USFM code, name, abbreviation, chapters; the first 39 are the Old Testament. */
        private val BOOKS: List<Book> = ("GEN Genesis Gen 50,EXO Exodus Exod 40,LEV Leviticus Lev 27,NUM Numbers Num 36," +
            "DEU Deuteronomy Deut 34,JOS Joshua Josh 24,JDG Judges Judg 21,RUT Ruth Ruth 4,1SA 1_Samuel 1Sam 31," +
            "2SA 2_Samuel 2Sam 24,1KI 1_Kings 1Kgs 22,2KI 2_Kings 2Kgs 25,1CH 1_Chronicles 1Chr 29,2CH 2_Chronicles 2Chr 36," +
            "EZR Ezra Ezra 10,NEH Nehemiah Neh 13,EST Esther Esth 10,JOB Job Job 42,PSA Psalms Ps 150,PRO Proverbs Prov 31," +
            "ECC Ecclesiastes Eccl 12,SNG Song_of_Songs Song 8,ISA Isaiah Isa 66,JER Jeremiah Jer 52,LAM Lamentations Lam 5," +
            "EZK Ezekiel Ezek 48,DAN Daniel Dan 12,HOS Hosea Hos 14,JOL Joel Joel 3,AMO Amos Amos 9,OBA Obadiah Obad 1," +
            "JON Jonah Jonah 4,MIC Micah Mic 7,NAM Nahum Nah 3,HAB Habakkuk Hab 3,ZEP Zephaniah Zeph 3,HAG Haggai Hag 2," +
            "ZEC Zechariah Zech 14,MAL Malachi Mal 4,MAT Matthew Matt 28,MRK Mark Mark 16,LUK Luke Luke 24,JHN John John 21," +
            "ACT Acts Acts 28,ROM Romans Rom 16,1CO 1_Corinthians 1Cor 16,2CO 2_Corinthians 2Cor 13,GAL Galatians Gal 6," +
            "EPH Ephesians Eph 6,PHP Philippians Phil 4,COL Colossians Col 4,1TH 1_Thessalonians 1Thess 5," +
            "2TH 2_Thessalonians 2Thess 3,1TI 1_Timothy 1Tim 6,2TI 2_Timothy 2Tim 4,TIT Titus Titus 3,PHM Philemon Phlm 1," +
            "HEB Hebrews Heb 13,JAS James Jas 5,1PE 1_Peter 1Pet 5,2PE 2_Peter 2Pet 3,1JN 1_John 1John 5,2JN 2_John 2John 1," +
            "3JN 3_John 3John 1,JUD Jude Jude 1,REV Revelation Rev 22").split(',').mapIndexed { i, b ->
            val (usfm, human, abbr, chapters) = b.split(' ')
            Book(usfm, human.replace('_', ' '), abbr, chapters.toInt(), if (i < 39) BibleCanon.OldTestament else BibleCanon.NewTestament)
        }

        private val TOTAL_CHAPTERS = BOOKS.sumOf { it.chapters }

        @Volatile
        private var manager: TrackerRepository? = null

        /** The trackers of the running app (reopened when the app is a new one, as after a restart). */
        @JvmStatic
        fun getTrackerManager(): TrackerRepository {
            val context = ServiceLocator.context
            manager?.takeIf { it.context === context }?.let { return it }
            return synchronized(this) {
                manager?.takeIf { it.context === context } ?: TrackerRepository(context).also { manager = it }
            }
        }
    }
}
