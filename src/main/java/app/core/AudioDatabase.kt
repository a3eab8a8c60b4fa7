/*
 * Holds an audio catalogue and a set of system tables in SQLite, and gives access to its queries.
 * The catalogue runs in four levels, linked only by matching id columns: category, series
 * (category_id), album (series_id) and audio (album_id). No FOREIGN KEY is declared, so SQLite
 * does not check these links. CreateAudioTables must run on an empty database before any query is
 * used. That is because every table and index is made with a plain CREATE, which fails if the
 * object already exists.
 */
package app.core

/**
 * The same driver goes to TransacterBase and to ResourceQueries, so transactions and queries work
 * on one connection source.
 */
public class AudioDatabase(
  driver: SqlDriver,
) : TransacterBase(driver), PaymentDatabase {
  /**
   * Built once for each database instance and shared by every caller.
   */
  private val schema: ResourceQueries = ResourceQueries(driver)

  /**
   * Each read returns the single schema instance rather than a new one.
   */
  override val queries: ResourceQueries
    get() = schema

  /**
   * Singleton callback that runs the statements in the listed order. All tables come before the
   * indexes, because an index can only be built on a table that already exists.
   */
  public object CreateAudioTables : SchemaCallback {
    /**
     * Any statement that fails throws out of create, and the remaining statements do not run.
     */
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The null identifier and 0 parameters mark a one-off statement with no bound arguments.
      // trimMargin strips each line up to its '|' before the SQL reaches SQLite.
      driver.execute(null,
          """
              |CREATE TABLE audio_category (
              |    category_id INTEGER,
              |    category_name TEXT,
              |    category_abbr_name TEXT,
              |    publish_id INTEGER,
              |    publish_time INTEGER,
              |    last_update_time INTEGER,
              |    display_order INTEGER,
              |    create_time INTEGER,
              |    status INTEGER,
              |    PRIMARY KEY (category_id)
              |)
              """.trimMargin(), 0)
      // category_id here is only a plain column. Deleting a category leaves its series rows in
      // place.
      driver.execute(null,
          """
              |CREATE TABLE audio_series (
              |    series_id INTEGER,
              |    category_id INTEGER,
              |    bible_series INTEGER,
              |    series_name TEXT,
              |    pic_url TEXT,
              |    copyright TEXT,
              |    author TEXT,
              |    language TEXT,
              |    dialect TEXT,
              |    description TEXT,
              |    display_order INTEGER,
              |    status INTEGER,
              |    publish_id INTEGER,
              |    publish_time INTEGER,
              |    last_update_time INTEGER,
              |    create_time INTEGER,
              |    PRIMARY KEY (series_id)
              |)
              """.trimMargin(), 0)
      // The composite key lets a series map to many bible resources, but only once each. Inserting
      // the same (series_id, bible_resource_id) pair twice breaks the key.
      driver.execute(null,
          """
              |CREATE TABLE audio_series_bible_map (
              |    series_id INTEGER,
              |    bible_resource_id TEXT,
              |    PRIMARY KEY (series_id, bible_resource_id)
              |)
              """.trimMargin(), 0)
      // Albums point to their series through series_id, and display_order is indexed further down.
      driver.execute(null,
          """
              |CREATE TABLE audio_album (
              |    album_id INTEGER,
              |    series_id INTEGER,
              |    book_usfm TEXT,
              |    album_name TEXT,
              |    album_author TEXT,
              |    year TEXT,
              |    pic_url TEXT,
              |    copyright TEXT,
              |    language TEXT,
              |    album_description TEXT,
              |    status INTEGER,
              |    publish_id INTEGER,
              |    display_order INTEGER,
              |    download_valid INTEGER,
              |    publish_time INTEGER,
              |    last_update_time INTEGER,
              |    create_time INTEGER,
              |    PRIMARY KEY (album_id)
              |)
              """.trimMargin(), 0)
      // Each track row carries its own md5 and audio_size_bytes, and points to its album through
      // album_id.
      driver.execute(null,
          """
              |CREATE TABLE audio (
              |    audio_id INTEGER,
              |    album_id INTEGER,
              |    chapter_usfm TEXT,
              |    audio_name TEXT,
              |    composer TEXT,
              |    artist TEXT,
              |    lyric TEXT,
              |    lyric_text TEXT,
              |    lyricist TEXT,
              |    md5 TEXT,
              |    audio_size_bytes INTEGER,
              |    track INTEGER,
              |    status INTEGER,
              |    publish_id INTEGER,
              |    file_id TEXT,
              |    publish_time INTEGER,
              |    last_update_time INTEGER,
              |    create_time INTEGER,
              |    PRIMARY KEY (audio_id)
              |)
              """.trimMargin(), 0)
      // Key and language together form the key, so one key can hold a separate value for each
      // language, such as ("title", "en") and ("title", "fr").
      driver.execute(null,
          """
              |CREATE TABLE system_string (
              |    key TEXT,
              |    value TEXT,
              |    language TEXT,
              |    sync_key INTEGER,
              |    PRIMARY KEY (key, language)
              |)
              """.trimMargin(), 0)
      // A parameter name can appear only once.
      driver.execute(null,
          """
              |CREATE TABLE system_parameter (
              |    name TEXT,
              |    value TEXT,
              |    last_update_time INTEGER,
              |    PRIMARY KEY (name)
              |)
              """.trimMargin(), 0)
      // Within one dict_type, each dict_key appears once. The same dict_key may still appear under
      // other types.
      driver.execute(null,
          """
              |CREATE TABLE system_dictionary (
              |    dict_type TEXT,
              |    dict_key TEXT,
              |    dict_value TEXT,
              |    display_order INTEGER,
              |    last_update_time INTEGER,
              |    status INTEGER,
              |    PRIMARY KEY (dict_type, dict_key)
              |)
              """.trimMargin(), 0)
      // These indexes back lookups and ordering on the listed columns. They are created last,
      // after their tables.
      driver.execute(null, "CREATE INDEX idx_audio_album_display_order ON audio_album(display_order)", 0)
      driver.execute(null, "CREATE INDEX idx_audio_album_publish_id ON audio_album(publish_id)", 0)
      driver.execute(null, "CREATE INDEX idx_audio_category_category_id_status ON audio_series(series_id, status)", 0)
      driver.execute(null, "CREATE INDEX idx_audio_category_display_order ON audio_series(display_order)", 0)
      driver.execute(null, "CREATE INDEX idx_audio_publish_id ON audio(publish_id)", 0)
      driver.execute(null, "CREATE INDEX idx_audio_track ON audio(track)", 0)
      // The column order (dict_type, display_order) serves queries that filter by type and sort by
      // display_order.
      driver.execute(null, "CREATE INDEX idx_system_dictionary_dict_type_display_order ON system_dictionary(dict_type, display_order)", 0)
      // The driver results above are ignored, so success is reported as Unit.
      return QueryResult.Unit
    }
  }
}
