/*
 * Wraps a SqlDriver with typed reads and writes for the audio catalogue tables (audio_category,
 * audio_series, audio_album, audio, audio_series_bible_map) and for the system_dictionary,
 * system_parameter and system_string tables. Each write runs one INSERT OR REPLACE or DELETE
 * through the driver and then calls notifyQueries with the table it touched. That call makes every
 * live Query listening on that table run again. Reads return Query objects in two ways: fixed
 * statements go through the Query factory with a numeric identifier, while reads that compare a
 * nullable argument use private inner Query subclasses that rebuild their SQL on each execution.
 * Every mapper receives the selected columns in SELECT order, so a column position in the SQL text
 * and its cursor read must change together.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits notifyQueries and transaction support from TransacterImpl. The driver passed in runs
 * every statement and holds every listener registration below, so writes and observers meet only
 * through it.
 */
class ResourceQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Keeps only series rows whose category_id and status both equal 1, ordered by display_order.
     * The Query is keyed to audio_series, so insertAudioSeries makes it run again. Columns 0 and 8
     * are read as Long and columns 1 to 7 as String, matching the SELECT list. A NULL column
     * reaches the mapper as null.
     */
    public fun <T : Any> selectBibleAudioSeries(mapper: (
        series_id: Long?,
        series_name: String?,
        pic_url: String?,
        copyright: String?,
        author: String?,
        language: String?,
        dialect: String?,
        description: String?,
        display_order: Long?,
    ) -> T): Query<T> = Query(-1472243982, arrayOf("audio_series"), driver, "Resource.sq", "selectBibleAudioSeries", """
        |SELECT series_id, series_name, pic_url, copyright, author, language, dialect, description, display_order
        |FROM audio_series
        |WHERE category_id = 1 AND status = 1
        |ORDER BY display_order
        """.trimMargin()) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getLong(8)
      )
    }

    /**
     * Delegates to SelectSeriesIdByAlbumIdQuery, which only matches albums with status 1. An album
     * with any other status therefore yields no row at all, rather than a row with a null
     * series_id.
     */
    public fun <T : Any> selectSeriesIdByAlbumId(album_id: Long?, mapper: (series_id: Long?) -> T): Query<T> = SelectSeriesIdByAlbumIdQuery(album_id) { cursor ->
      mapper(
        cursor.getLong(0)
      )
    }

    /**
     * Writes one audio row from 17 bound values and stamps create_time inside SQLite, so callers
     * never supply it. Under INSERT OR REPLACE, a row clashing on a unique or primary key is
     * deleted and the new one inserted. Writing the same audio_id again therefore overwrites every
     * column, create_time included.
     */
    public fun insertAudio(
      audio_id: Long?,
      album_id: Long?,
      chapter_usfm: String?,
      audio_name: String?,
      composer: String?,
      artist: String?,
      lyric: String?,
      lyric_text: String?,
      lyricist: String?,
      md5: String?,
      audio_size_bytes: Long?,
      track: Long?,
      status: Long?,
      publish_id: Long?,
      file_id: String?,
      publish_time: Long?,
      last_update_time: Long?,
    ): QueryResult<Long> {
      // The trailing 17 is the placeholder count; it must equal both the number of ? markers and
      // the number of bind calls. The same statement identifier is passed to notifyQueries below.
      val result = driver.execute(-941022821, """
          |INSERT OR REPLACE INTO audio (
          |    audio_id, album_id, chapter_usfm, audio_name, composer, artist, lyric, lyric_text,
          |    lyricist, md5, audio_size_bytes, track, status, publish_id, file_id, publish_time,
          |    last_update_time, create_time
          |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, strftime('%s', 'now'))
          """.trimMargin(), 17) {
        // Bind indexes start at 0 and follow the column list order. A null argument binds SQL
        // NULL.
        bindLong(0, audio_id)
        bindLong(1, album_id)
        bindString(2, chapter_usfm)
        bindString(3, audio_name)
        bindString(4, composer)
        bindString(5, artist)
        bindString(6, lyric)
        bindString(7, lyric_text)
        bindString(8, lyricist)
        bindString(9, md5)
        bindLong(10, audio_size_bytes)
        bindLong(11, track)
        bindLong(12, status)
        bindLong(13, publish_id)
        bindString(14, file_id)
        bindLong(15, publish_time)
        bindLong(16, last_update_time)
      }
      // Runs only after the insert has executed, so audio listeners read the new row when they run
      // again. These include selectAudioById, both track lists and the two join reads.
      notifyQueries(-941022821) { emit ->
        emit("audio")
      }
      return result
    }

    /**
     * Returns every active entry of one dictionary type in display_order. Column 0 echoes
     * dict_type back to the mapper.
     */
    public fun <T : Any> selectSystemDictionaryByType(dict_type: String?, mapper: (
      dict_type: String?,
      dict_key: String?,
      dict_value: String?,
      display_order: Long?,
    ) -> T): Query<T> = SelectSystemDictionaryByTypeQuery(dict_type) { cursor ->
      mapper(
        cursor.getString(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getLong(3)
      )
    }

    /**
     * Same upsert pattern as insertAudio, with 16 bound values plus a create_time stamped by
     * SQLite. The download_valid value stored here is what selectAlbumDownloadValid and both album
     * selects read back.
     */
    public fun insertAudioAlbum(
      album_id: Long?,
      series_id: Long?,
      book_usfm: String?,
      album_name: String?,
      album_author: String?,
      year: String?,
      pic_url: String?,
      copyright: String?,
      language: String?,
      album_description: String?,
      status: Long?,
      publish_id: Long?,
      display_order: Long?,
      download_valid: Long?,
      publish_time: Long?,
      last_update_time: Long?,
    ): QueryResult<Long> {
      // 16 must match the sixteen ? markers; create_time is the seventeenth column and takes no
      // placeholder.
      val result = driver.execute(501822868, """
          |INSERT OR REPLACE INTO audio_album (
          |    album_id, series_id, book_usfm, album_name, album_author, year, pic_url, copyright,
          |    language, album_description, status, publish_id, display_order, download_valid,
          |    publish_time, last_update_time, create_time
          |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, strftime('%s', 'now'))
          """.trimMargin(), 16) {
        bindLong(0, album_id)
        bindLong(1, series_id)
        bindString(2, book_usfm)
        bindString(3, album_name)
        bindString(4, album_author)
        bindString(5, year)
        bindString(6, pic_url)
        bindString(7, copyright)
        bindString(8, language)
        bindString(9, album_description)
        bindLong(10, status)
        bindLong(11, publish_id)
        bindLong(12, display_order)
        bindLong(13, download_valid)
        bindLong(14, publish_time)
        bindLong(15, last_update_time)
      }
      // audio_album listeners include the two joined reads, selectAudioBySeriesAndChapter and
      // selectAudioDownloadMetadataByFileId, as well as the album-only selects.
      notifyQueries(501822868) { emit ->
        emit("audio_album")
      }
      return result
    }

    /**
     * IFNULL turns the NULL that MAX returns for an empty table into 0, so the non-null assertion
     * on the cursor value cannot throw. For stored times 100 and 250 the result is 250.
     */
    public fun selectSystemDictionaryMaxLastUpdateTime(): Query<Long>
        = Query(950778642, arrayOf("system_dictionary"), driver, "Resource.sq", "selectSystemDictionaryMaxLastUpdateTime", """
        |SELECT IFNULL(MAX(last_update_time), 0)
        |FROM system_dictionary
        """.trimMargin()) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Matches type and key among rows with status 1 only. The mapper can still receive null when
     * the matching row stores a NULL dict_value.
     */
    public fun <T : Any> selectSystemDictionaryValue(
      dict_type: String?,
      dict_key: String?,
      mapper: (dict_value: String?) -> T,
    ): Query<T> = SelectSystemDictionaryValueQuery(dict_type, dict_key) { cursor ->
      mapper(
        cursor.getString(0)
      )
    }

    /**
     * The column list puts create_time before status. As a result the strftime value fills the
     * eighth column and the last bound value fills the ninth.
     */
    public fun insertAudioCategory(
      category_id: Long?,
      category_name: String?,
      category_abbr_name: String?,
      publish_id: Long?,
      publish_time: Long?,
      last_update_time: Long?,
      display_order: Long?,
      status: Long?,
    ): QueryResult<Long> {
      // Only 8 placeholders exist for the nine columns, because create_time is computed by SQLite.
      val result = driver.execute(1837397945, """
          |INSERT OR REPLACE INTO audio_category (
          |    category_id, category_name, category_abbr_name, publish_id, publish_time,
          |    last_update_time, display_order, create_time, status
          |) VALUES (?, ?, ?, ?, ?, ?, ?, strftime('%s', 'now'), ?)
          """.trimMargin(), 8) {
        bindLong(0, category_id)
        bindString(1, category_name)
        bindString(2, category_abbr_name)
        bindLong(3, publish_id)
        bindLong(4, publish_time)
        bindLong(5, last_update_time)
        bindLong(6, display_order)
        // Index 7 is the eighth placeholder; it stands after strftime in the VALUES list, so it
        // lands in status.
        bindLong(7, status)
      }
      // Re-runs audio_category listeners, which include selectAudioCategoryMaxPublishId and the
      // download metadata join.
      notifyQueries(1837397945) { emit ->
        emit("audio_category")
      }
      return result
    }

    /**
     * Applies the same empty-table fallback to 0 as the dictionary version, this time over
     * system_parameter.
     */
    public fun selectSystemParameterMaxLastUpdateTime(): Query<Long>
        = Query(-1140554449, arrayOf("system_parameter"), driver, "Resource.sq", "selectSystemParameterMaxLastUpdateTime", """
        |SELECT IFNULL(MAX(last_update_time), 0)
        |FROM system_parameter
        """.trimMargin()) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Upserts a series with 15 bound values plus a create_time from SQLite. The category_id and
     * status stored here decide whether selectBibleAudioSeries lists the series, since that read
     * needs both to equal 1.
     */
    public fun insertAudioSeries(
      series_id: Long?,
      category_id: Long?,
      bible_series: Long?,
      series_name: String?,
      pic_url: String?,
      copyright: String?,
      author: String?,
      language: String?,
      dialect: String?,
      description: String?,
      display_order: Long?,
      status: Long?,
      publish_id: Long?,
      publish_time: Long?,
      last_update_time: Long?,
    ): QueryResult<Long> {
      // 15 must equal the number of ? markers and of bind calls below.
      val result = driver.execute(-1114035214, """
          |INSERT OR REPLACE INTO audio_series (
          |    series_id, category_id, bible_series, series_name, pic_url, copyright, author,
          |    language, dialect, description, display_order, status, publish_id, publish_time,
          |    last_update_time, create_time
          |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, strftime('%s', 'now'))
          """.trimMargin(), 15) {
        bindLong(0, series_id)
        bindLong(1, category_id)
        bindLong(2, bible_series)
        bindString(3, series_name)
        bindString(4, pic_url)
        bindString(5, copyright)
        bindString(6, author)
        bindString(7, language)
        bindString(8, dialect)
        bindString(9, description)
        bindLong(10, display_order)
        bindLong(11, status)
        bindLong(12, publish_id)
        bindLong(13, publish_time)
        bindLong(14, last_update_time)
      }
      // audio_series listeners include selectBibleAudioSeries, selectAudioSeriesById, the download
      // metadata join and selectAudioCategoryMaxPublishId.
      notifyQueries(-1114035214) { emit ->
        emit("audio_series")
      }
      return result
    }

    /**
     * Matches by name with no status filter. An unknown name gives an empty result, which is
     * different from a stored NULL value; that one reaches the mapper as null.
     */
    public fun <T : Any> selectSystemParameterValue(name: String?, mapper: (value: String?) -> T):
        Query<T> = SelectSystemParameterValueQuery(name) { cursor ->
      mapper(
        cursor.getString(0)
      )
    }

    /**
     * Returns the highest sync_key, or 0 when system_string is empty. For example, keys 3 and 9
     * give 9.
     */
    public fun selectSystemStringMaxSyncKey(): Query<Long> = Query(
        -205801063, arrayOf("system_string"), driver, "Resource.sq", "selectSystemStringMaxSyncKey",
        """
        |SELECT IFNULL(MAX(sync_key), 0)
        |FROM system_string
        """.trimMargin()) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Stores one series-to-resource link. REPLACE only overwrites when a unique or primary key on
     * these columns clashes; otherwise another link row is added.
     */
    public fun insertAudioSeriesBibleMap(series_id: Long?, bible_resource_id: String?): QueryResult<Long> {
      val result = driver.execute(-473503974, """
          |INSERT OR REPLACE INTO audio_series_bible_map (series_id, bible_resource_id)
          |VALUES (?, ?)
          """.trimMargin(), 2) {
        bindLong(0, series_id)
        bindString(1, bible_resource_id)
      }
      notifyQueries(-473503974) { emit ->
        emit("audio_series_bible_map")
      }
      return result
    }

    /**
     * Looks up a string by key and language. Each comparison switches to IS for a null argument,
     * so a null language matches rows stored with a NULL language.
     */
    public fun <T : Any> selectSystemStringValue(
      key: String?,
      language: String?,
      mapper: (value: String?) -> T,
    ): Query<T> = SelectSystemStringValueQuery(key, language) { cursor ->
      mapper(
        cursor.getString(0)
      )
    }

    /**
     * Unlike the audio inserts, this sets no create_time. status is stored as given, and only rows
     * with status 1 are visible to the two dictionary selects.
     */
    public fun insertSystemDictionary(
      dict_type: String?,
      dict_key: String?,
      dict_value: String?,
      display_order: Long?,
      last_update_time: Long?,
      status: Long?,
    ): QueryResult<Long> {
      // 6 must match the six ? markers and the six bind calls.
      val result = driver.execute(1418571072, """
          |INSERT OR REPLACE INTO system_dictionary (
          |    dict_type, dict_key, dict_value, display_order, last_update_time, status
          |) VALUES (?, ?, ?, ?, ?, ?)
          """.trimMargin(), 6) {
        bindString(0, dict_type)
        bindString(1, dict_key)
        bindString(2, dict_value)
        bindLong(3, display_order)
        bindLong(4, last_update_time)
        bindLong(5, status)
      }
      // Re-runs selectSystemDictionaryByType, selectSystemDictionaryValue and the max
      // last_update_time read for system_dictionary.
      notifyQueries(1418571072) { emit ->
        emit("system_dictionary")
      }
      return result
    }

    /**
     * The Kotlin parameter value_ binds to the SQL column value. Its last_update_time is what
     * selectSystemParameterMaxLastUpdateTime later takes the maximum of.
     */
    public fun insertSystemParameter(
      name: String?,
      value_: String?,
      last_update_time: Long?,
    ): QueryResult<Long> {
      val result = driver.execute(-1616430657, """
          |INSERT OR REPLACE INTO system_parameter (name, value, last_update_time)
          |VALUES (?, ?, ?)
          """.trimMargin(), 3) {
        bindString(0, name)
        bindString(1, value_)
        bindLong(2, last_update_time)
      }
      notifyQueries(-1616430657) { emit ->
        emit("system_parameter")
      }
      return result
    }

    /**
     * The sync_key written here is the column selectSystemStringMaxSyncKey takes the maximum of.
     */
    public fun insertSystemString(
      key: String?,
      value_: String?,
      language: String?,
      sync_key: Long?,
    ): QueryResult<Long> {
      val result = driver.execute(-1260748357, """
          |INSERT OR REPLACE INTO system_string (key, value, language, sync_key)
          |VALUES (?, ?, ?, ?)
          """.trimMargin(), 4) {
        bindString(0, key)
        bindString(1, value_)
        bindString(2, language)
        bindLong(3, sync_key)
      }
      // Re-runs system_string listeners, meaning selectSystemStringValue and the max sync_key
      // read.
      notifyQueries(-1260748357) { emit ->
        emit("system_string")
      }
      return result
    }

    /**
     * Reads download_valid without a status filter. Unlike selectAudioAlbumById, it still answers
     * for albums whose status is not 1.
     */
    public fun <T : Any> selectAlbumDownloadValid(album_id: Long?, mapper: (download_valid: Long?)
        -> T): Query<T> = SelectAlbumDownloadValidQuery(album_id) { cursor ->
      mapper(
        cursor.getLong(0)
      )
    }

    /**
     * Returns the album only when its status is 1. The eleven columns run album_id first and
     * series_id last, at index 10.
     */
    public fun <T : Any> selectAudioAlbumById(album_id: Long?, mapper: (
      album_id: Long?,
      book_usfm: String?,
      album_name: String?,
      album_author: String?,
      pic_url: String?,
      copyright: String?,
      language: String?,
      album_description: String?,
      display_order: Long?,
      download_valid: Long?,
      series_id: Long?,
    ) -> T): Query<T> = SelectAudioAlbumByIdQuery(album_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getLong(10)
      )
    }

    /**
     * Highest publish_id over all albums whatever their status, or 0 when the table is empty.
     */
    public fun selectAudioAlbumMaxPublishId(): Query<Long> = Query(
        1225695992, arrayOf("audio_album"), driver, "Resource.sq", "selectAudioAlbumMaxPublishId", """
        |SELECT IFNULL(MAX(publish_id), 0)
        |FROM audio_album
        """.trimMargin()) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Lists the active albums of one series in display_order. It uses the same eleven-column
     * layout as selectAudioAlbumById, so one mapper can serve both reads.
     */
    public fun <T : Any> selectAudioAlbumsBySeriesId(series_id: Long?, mapper: (
      album_id: Long?,
      book_usfm: String?,
      album_name: String?,
      album_author: String?,
      pic_url: String?,
      copyright: String?,
      language: String?,
      album_description: String?,
      display_order: Long?,
      download_valid: Long?,
      series_id: Long?,
    ) -> T): Query<T> = SelectAudioAlbumsBySeriesIdQuery(series_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getLong(10)
      )
    }

    /**
     * Returns an active audio row by id. Here file_id is the fourth column, after audio_name,
     * whereas the track list reads put file_id second.
     */
    public fun <T : Any> selectAudioById(audio_id: Long?, mapper: (
      album_id: Long?,
      chapter_usfm: String?,
      audio_name: String?,
      file_id: String?,
      composer: String?,
      artist: String?,
      lyric: String?,
      lyric_text: String?,
      lyricist: String?,
    ) -> T): Query<T> = SelectAudioByIdQuery(audio_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8)
      )
    }

    /**
     * Fills SelectAudioById through the generic overload, passing the nine columns in exactly the
     * order that overload's mapper receives them.
     */
    public fun selectAudioById(audio_id: Long?): Query<SelectAudioById> = selectAudioById(audio_id) { album_id, chapter_usfm, audio_name, file_id, composer, artist, lyric, lyric_text, lyricist ->
      SelectAudioById(
        album_id,
        chapter_usfm,
        audio_name,
        file_id,
        composer,
        artist,
        lyric,
        lyric_text,
        lyricist
      )
    }

    /**
     * Finds active audio for one chapter within one series by joining audio to audio_album on
     * album_id. An audio row whose album_id has no album is dropped by the inner join. Column 0,
     * series_id, comes from the album side.
     */
    public fun <T : Any> selectAudioBySeriesAndChapter(
      series_id: Long?,
      chapter_usfm: String?,
      mapper: (
        series_id: Long?,
        album_id: Long?,
        audio_id: Long?,
        audio_name: String?,
        composer: String?,
        artist: String?,
        lyric: String?,
        lyric_text: String?,
        lyricist: String?,
        track: Long?,
        file_id: String?,
      ) -> T,
    ): Query<T> = SelectAudioBySeriesAndChapterQuery(series_id, chapter_usfm) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getLong(1),
        cursor.getLong(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getLong(9),
        cursor.getString(10)
      )
    }

    /**
     * With two arguments SQLite's MAX is a scalar, so it yields NULL when either subquery is NULL,
     * that is, when either table is empty; IFNULL then gives 0. For example, category maximum 7
     * and series maximum 12 give 12, but 7 with an empty audio_series gives 0.
     */
    public fun selectAudioCategoryMaxPublishId(): Query<Long> = Query(
        -2070529695, arrayOf("audio_category", "audio_series"), driver, "Resource.sq", "selectAudioCategoryMaxPublishId",
        """
        |SELECT IFNULL(MAX(
        |    (SELECT MAX(publish_id) FROM audio_category),
        |    (SELECT MAX(publish_id) FROM audio_series)
        |), 0)
        """.trimMargin()) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Resolves a file_id to its audio row plus album, series and category details. The LEFT JOINs
     * keep the audio row when a parent row is missing. For example, an audio whose album_id has no
     * album yields null for every album, series and category column. No status filter applies to
     * any table.
     */
    public fun <T : Any> selectAudioDownloadMetadataByFileId(file_id: String?, mapper: (
      audio_id: Long?,
      audio_name: String?,
      album_id: Long?,
      chapter_usfm: String?,
      md5: String?,
      series_id: Long?,
      book_usfm: String?,
      album_name: String?,
      category_id: Long?,
      series_name: String?,
      category_name: String?,
    ) -> T): Query<T> = SelectAudioDownloadMetadataByFileIdQuery(file_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getLong(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getLong(8),
        cursor.getString(9),
        cursor.getString(10)
      )
    }

    /**
     * Highest publish_id in audio whatever the status, or 0 when the table is empty.
     */
    public fun selectAudioMaxPublishId(): Query<Long> = Query(
        -355220925, arrayOf("audio"), driver, "Resource.sq", "selectAudioMaxPublishId", """
        |SELECT IFNULL(MAX(publish_id), 0)
        |FROM audio
        """.trimMargin()) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Uses the same nine-column layout as selectBibleAudioSeries, but selects one series_id in any
     * category. It is still limited to status 1.
     */
    public fun <T : Any> selectAudioSeriesById(series_id: Long?, mapper: (
      series_id: Long?,
      series_name: String?,
      pic_url: String?,
      copyright: String?,
      author: String?,
      language: String?,
      dialect: String?,
      description: String?,
      display_order: Long?,
    ) -> T): Query<T> = SelectAudioSeriesByIdQuery(series_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getLong(8)
      )
    }

    /**
     * Returns the active tracks of one album in ascending track order. SQLite sorts NULL as
     * smallest, so rows with a NULL track come first.
     */
    public fun <T : Any> selectAudiosByAlbumAsc(album_id: Long?, mapper: (
      audio_id: Long?,
      file_id: String?,
      chapter_usfm: String?,
      audio_name: String?,
      composer: String?,
      artist: String?,
      lyric: String?,
      lyric_text: String?,
      lyricist: String?,
      track: Long?,
    ) -> T): Query<T> = SelectAudiosByAlbumAscQuery(album_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getLong(9)
      )
    }

    /**
     * Mirrors the ascending read with ORDER BY track DESC, so rows with a NULL track come last.
     */
    public fun <T : Any> selectAudiosByAlbumDesc(album_id: Long?, mapper: (
      audio_id: Long?,
      file_id: String?,
      chapter_usfm: String?,
      audio_name: String?,
      composer: String?,
      artist: String?,
      lyric: String?,
      lyric_text: String?,
      lyricist: String?,
      track: Long?,
    ) -> T): Query<T> = SelectAudiosByAlbumDescQuery(album_id) { cursor ->
      mapper(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getLong(9)
      )
    }

    /**
     * Removes every link row of one series. Passing null deletes the rows whose series_id is NULL.
     */
    public fun deleteSeriesBibleMap(series_id: Long?): QueryResult<Long> {
      // A null key has to be matched with IS rather than =.
      val result = driver.execute(null, """
          |DELETE FROM audio_series_bible_map
          |WHERE series_id ${ if (series_id == null) "IS" else "=" } ?
          """.trimMargin(), 1) {
        // One placeholder serves both the IS and = forms, so the bind index is 0 either way.
        bindLong(0, series_id)
      }
      // The statement ran with a null identifier, yet notification still uses a fixed number and
      // names audio_series_bible_map.
      notifyQueries(-1991812010) { emit ->
        emit("audio_series_bible_map")
      }
      return result
    }

    /**
     * Backs selectSeriesIdByAlbumId. album_id is kept on the Query itself, so every execution,
     * including re-runs after a notification, rebuilds the SQL from the same argument.
     */
    private inner class SelectSeriesIdByAlbumIdQuery<out T : Any>(
      public val album_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      /**
       * Observing this query subscribes it to audio_album only, the single table its SQL reads.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio_album", listener = listener)
      }

      /**
       * Must name the same table as addListener, or the listener stays registered on the driver.
       */
      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio_album", listener = listener)
      }

      /**
       * Passes null as the identifier because the SQL text differs between the IS and = forms, so
       * one fixed statement id could not stand for both.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT series_id
      |FROM audio_album
      |WHERE album_id ${ if (album_id == null) "IS" else "=" } ? AND status = 1
      """.trimMargin(), mapper, 1) {
        // Bound after the text is chosen. A null album_id binds NULL and is compared with IS,
        // which matches rows whose album_id is NULL.
        bindLong(0, album_id)
      }

      /**
       * Label made of the source file and query name, as used by the Query factory calls above.
       */
      override fun toString(): String = "Resource.sq:selectSeriesIdByAlbumId"
    }

    /**
     * Backs selectSystemDictionaryByType and re-runs on any system_dictionary write.
     */
    private inner class SelectSystemDictionaryByTypeQuery<out T : Any>(
      public val dict_type: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("system_dictionary", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("system_dictionary", listener = listener)
      }

      /**
       * Rows with a status other than 1 stay hidden even when their type matches.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT dict_type, dict_key, dict_value, display_order
      |FROM system_dictionary
      |WHERE dict_type ${ if (dict_type == null) "IS" else "=" } ? AND status = 1
      |ORDER BY display_order
      """.trimMargin(), mapper, 1) {
        bindString(0, dict_type)
      }

      override fun toString(): String = "Resource.sq:selectSystemDictionaryByType"
    }

    /**
     * Holds two nullable arguments; each one chooses its comparison separately.
     */
    private inner class SelectSystemDictionaryValueQuery<out T : Any>(
      public val dict_type: String?,
      public val dict_key: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("system_dictionary", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("system_dictionary", listener = listener)
      }

      /**
       * Two independent switches give four possible SQL texts. For example, a non-null dict_type
       * with a null dict_key gives dict_type = ? AND dict_key IS ?.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT dict_value
      |FROM system_dictionary
      |WHERE dict_type ${ if (dict_type == null) "IS" else "=" } ? AND dict_key ${ if (dict_key == null) "IS" else "=" } ? AND status = 1
      """.trimMargin(), mapper, 2) {
        bindString(0, dict_type)
        bindString(1, dict_key)
      }

      override fun toString(): String = "Resource.sq:selectSystemDictionaryValue"
    }

    /**
     * Backs selectSystemParameterValue and listens on system_parameter, the one table it reads.
     */
    private inner class SelectSystemParameterValueQuery<out T : Any>(
      public val name: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("system_parameter", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("system_parameter", listener = listener)
      }

      /**
       * Has no status condition, so every stored parameter is visible.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT value
      |FROM system_parameter
      |WHERE name ${ if (name == null) "IS" else "=" } ?
      """.trimMargin(), mapper, 1) {
        bindString(0, name)
      }

      override fun toString(): String = "Resource.sq:selectSystemParameterValue"
    }

    /**
     * Backs selectSystemStringValue. The key and language arguments each pick IS or = on their
     * own.
     */
    private inner class SelectSystemStringValueQuery<out T : Any>(
      public val key: String?,
      public val language: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("system_string", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("system_string", listener = listener)
      }

      /**
       * Returns every row matching both key and language. Whether that is a single row depends on
       * the table's constraints, not on this SQL.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT value
      |FROM system_string
      |WHERE key ${ if (key == null) "IS" else "=" } ? AND language ${ if (language == null) "IS" else "=" } ?
      """.trimMargin(), mapper, 2) {
        bindString(0, key)
        bindString(1, language)
      }

      override fun toString(): String = "Resource.sq:selectSystemStringValue"
    }

    /**
     * Backs selectAlbumDownloadValid and listens on audio_album.
     */
    private inner class SelectAlbumDownloadValidQuery<out T : Any>(
      public val album_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio_album", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio_album", listener = listener)
      }

      /**
       * Has no status condition here, unlike the other album reads.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT download_valid
      |FROM audio_album
      |WHERE album_id ${ if (album_id == null) "IS" else "=" } ?
      """.trimMargin(), mapper, 1) {
        bindLong(0, album_id)
      }

      override fun toString(): String = "Resource.sq:selectAlbumDownloadValid"
    }

    /**
     * Backs selectAudioAlbumById and re-runs on every audio_album write.
     */
    private inner class SelectAudioAlbumByIdQuery<out T : Any>(
      public val album_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio_album", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio_album", listener = listener)
      }

      /**
       * The SELECT list order has to stay aligned with the eleven cursor reads in
       * selectAudioAlbumById.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT album_id, book_usfm, album_name, album_author, pic_url, copyright, language,
      |       album_description, display_order, download_valid, series_id
      |FROM audio_album
      |WHERE album_id ${ if (album_id == null) "IS" else "=" } ? AND status = 1
      """.trimMargin(), mapper, 1) {
        bindLong(0, album_id)
      }

      override fun toString(): String = "Resource.sq:selectAudioAlbumById"
    }

    /**
     * Backs selectAudioAlbumsBySeriesId and listens on audio_album only; series changes do not
     * re-run it.
     */
    private inner class SelectAudioAlbumsBySeriesIdQuery<out T : Any>(
      public val series_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio_album", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio_album", listener = listener)
      }

      /**
       * Sorted by display_order. Rows with the same order value come back in no defined order.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT album_id, book_usfm, album_name, album_author, pic_url, copyright, language,
      |       album_description, display_order, download_valid, series_id
      |FROM audio_album
      |WHERE series_id ${ if (series_id == null) "IS" else "=" } ? AND status = 1
      |ORDER BY display_order
      """.trimMargin(), mapper, 1) {
        bindLong(0, series_id)
      }

      override fun toString(): String = "Resource.sq:selectAudioAlbumsBySeriesId"
    }

    /**
     * Backs selectAudioById and listens on audio only.
     */
    private inner class SelectAudioByIdQuery<out T : Any>(
      public val audio_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio", listener = listener)
      }

      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT album_id, chapter_usfm, audio_name, file_id, composer, artist, lyric, lyric_text, lyricist
      |FROM audio
      |WHERE audio_id ${ if (audio_id == null) "IS" else "=" } ? AND status = 1
      """.trimMargin(), mapper, 1) {
        bindLong(0, audio_id)
      }

      override fun toString(): String = "Resource.sq:selectAudioById"
    }

    /**
     * Listens on audio and on audio_album because the join reads both. Changing an album's
     * series_id can move its tracks into or out of the result.
     */
    private inner class SelectAudioBySeriesAndChapterQuery<out T : Any>(
      public val series_id: Long?,
      public val chapter_usfm: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio", "audio_album", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio", "audio_album", listener = listener)
      }

      /**
       * status is checked on audio only (A.status). Tracks are returned whatever their album's
       * status is.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT B.series_id, A.album_id, A.audio_id, A.audio_name, A.composer, A.artist,
      |       A.lyric, A.lyric_text, A.lyricist, A.track, A.file_id
      |FROM audio A
      |INNER JOIN audio_album B ON A.album_id = B.album_id
      |WHERE B.series_id ${ if (series_id == null) "IS" else "=" } ? AND A.chapter_usfm ${ if (chapter_usfm == null) "IS" else "=" } ? AND A.status = 1
      """.trimMargin(), mapper, 2) {
        bindLong(0, series_id)
        bindString(1, chapter_usfm)
      }

      override fun toString(): String = "Resource.sq:selectAudioBySeriesAndChapter"
    }

    /**
     * Backs selectAudioDownloadMetadataByFileId for one nullable file_id.
     */
    private inner class SelectAudioDownloadMetadataByFileIdQuery<out T : Any>(
      public val file_id: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      /**
       * Registers on all four joined tables, so a write to any of them runs the lookup again.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio", "audio_album", "audio_series", "audio_category", listener =
            listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio", "audio_album", "audio_series", "audio_category", listener =
            listener)
      }

      /**
       * Each LEFT JOIN hangs off the previous one. A missing album therefore also nulls the series
       * and category columns, because C and D are joined through B.series_id and C.category_id.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT A.audio_id, A.audio_name, A.album_id, A.chapter_usfm, A.md5,
      |       B.series_id, B.book_usfm, B.album_name,
      |       C.category_id, C.series_name,
      |       D.category_name
      |FROM audio A
      |LEFT JOIN audio_album B ON A.album_id = B.album_id
      |LEFT JOIN audio_series C ON B.series_id = C.series_id
      |LEFT JOIN audio_category D ON C.category_id = D.category_id
      |WHERE A.file_id ${ if (file_id == null) "IS" else "=" } ?
      """.trimMargin(), mapper, 1) {
        bindString(0, file_id)
      }

      override fun toString(): String = "Resource.sq:selectAudioDownloadMetadataByFileId"
    }

    /**
     * Backs selectAudioSeriesById and listens on audio_series.
     */
    private inner class SelectAudioSeriesByIdQuery<out T : Any>(
      public val series_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio_series", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio_series", listener = listener)
      }

      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT series_id, series_name, pic_url, copyright, author, language, dialect, description, display_order
      |FROM audio_series
      |WHERE series_id ${ if (series_id == null) "IS" else "=" } ? AND status = 1
      """.trimMargin(), mapper, 1) {
        bindLong(0, series_id)
      }

      override fun toString(): String = "Resource.sq:selectAudioSeriesById"
    }

    /**
     * Backs selectAudiosByAlbumAsc and listens on audio only. Changing an album's status does not
     * run it again.
     */
    private inner class SelectAudiosByAlbumAscQuery<out T : Any>(
      public val album_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio", listener = listener)
      }

      /**
       * Sorted by track ascending. Rows with equal track values come back in no defined order.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT audio_id, file_id, chapter_usfm, audio_name, composer, artist, lyric, lyric_text, lyricist, track
      |FROM audio
      |WHERE album_id ${ if (album_id == null) "IS" else "=" } ? AND status = 1
      |ORDER BY track
      """.trimMargin(), mapper, 1) {
        bindLong(0, album_id)
      }

      override fun toString(): String = "Resource.sq:selectAudiosByAlbumAsc"
    }

    /**
     * Backs selectAudiosByAlbumDesc. It uses the same filter and columns as the ascending class;
     * only the ORDER BY direction differs.
     */
    private inner class SelectAudiosByAlbumDescQuery<out T : Any>(
      public val album_id: Long?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      override fun addListener(listener: Query.Listener) {
        driver.addListener("audio", listener = listener)
      }

      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("audio", listener = listener)
      }

      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(null, """
      |SELECT audio_id, file_id, chapter_usfm, audio_name, composer, artist, lyric, lyric_text, lyricist, track
      |FROM audio
      |WHERE album_id ${ if (album_id == null) "IS" else "=" } ? AND status = 1
      |ORDER BY track DESC
      """.trimMargin(), mapper, 1) {
        bindLong(0, album_id)
      }

      override fun toString(): String = "Resource.sq:selectAudiosByAlbumDesc"
    }
}
