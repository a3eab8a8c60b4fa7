/*
 * Wraps a SqlDriver with typed reads and writes over four tables: widget_container,
 * widget_container_version, widget_detail and page_container. Each select comes as a generic
 * method that feeds cursor columns by position into a caller's mapper, plus an overload that
 * passes a mapper building the row class. The generic method returns a private inner Query
 * subclass, which rebuilds its SQL on each execution and listens to the one table it reads. Each
 * insert runs an INSERT OR REPLACE and then notifies that table's listeners, so live queries on it
 * re-run; the max*SyncKey queries give the highest sync_key per table, or 0 when the table is
 * empty.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extending TransacterImpl lets callers group the inserts in transaction blocks; when
 * notifyQueries, inherited from it, is called inside a transaction, listener notification waits
 * until the outermost transaction commits.
 */
public class HomeDataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indices follow the column order of the SELECT in WidgetContainersByHomeTypeQuery, from
   * container_id at 0 to last_update_time at 12; Long columns are read with getLong and text with
   * getString. Reordering that SELECT without changing these indices would hand the wrong columns
   * to the mapper with no error when the types agree. Any filter argument may be null, and a null
   * matches rows whose column is NULL rather than matching nothing.
   */
  public fun <T : Any> selectWidgetContainersByHomeType(
    home_type: String?,
    language: String?,
    status: Long?,
    mapper: (
      container_id: Long?,
      home_type: String?,
      language: String?,
      container_key: String?,
      container_title: String?,
      default_widget_view_id: String?,
      default_widget_view_param: String?,
      img_path: String?,
      display_order: Long?,
      status: Long?,
      sync_key: Long?,
      create_time: Long?,
      last_update_time: Long?,
    ) -> T,
  ): Query<T> = WidgetContainersByHomeTypeQuery(home_type, language, status) { cursor ->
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
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * The underscored names home_type_, language_ and status_ hold the row's own values, kept apart
   * from the filter arguments of the same name, so each WidgetContainer carries what the database
   * returned.
   */
  public fun selectWidgetContainersByHomeType(
    home_type: String?,
    language: String?,
    status: Long?,
  ): Query<WidgetContainer> = selectWidgetContainersByHomeType(home_type, language, status) { container_id, home_type_, language_, container_key, container_title, default_widget_view_id, default_widget_view_param, img_path, display_order, status_, sync_key, create_time, last_update_time ->
    WidgetContainer(
      container_id,
      home_type_,
      language_,
      container_key,
      container_title,
      default_widget_view_id,
      default_widget_view_param,
      img_path,
      display_order,
      status_,
      sync_key,
      create_time,
      last_update_time
    )
  }

  /**
   * Picks, for one container, status and app_key, the version with the highest version_code that
   * does not exceed the given one. Rows are sorted by version_code descending and cut to one, so
   * with stored codes 3, 5 and 8 and version_code 6 the row with code 5 comes back; with
   * version_code 2 no row qualifies. Indices 0 to 7 follow the SELECT in ApplicableVersionQuery.
   */
  public fun <T : Any> selectApplicableWidgetContainerVersion(
    container_id: Long?,
    status: Long?,
    app_key: String?,
    version_code: Long?,
    mapper: (
      id: String?,
      version_id: Long?,
      app_key: String?,
      container_id: Long?,
      version_code: Long?,
      status: Long?,
      params: String?,
      sync_key: Long?,
    ) -> T,
  ): Query<T> = ApplicableVersionQuery(container_id, status, app_key, version_code) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getLong(7)
    )
  }

  /**
   * Builds WidgetContainerVersion objects in the same field order as the selected columns, with
   * the underscored names carrying row values rather than the filter arguments.
   */
  public fun selectApplicableWidgetContainerVersion(
    container_id: Long?,
    status: Long?,
    app_key: String?,
    version_code: Long?,
  ): Query<WidgetContainerVersion> = selectApplicableWidgetContainerVersion(container_id, status, app_key, version_code) { id, version_id, app_key_, container_id_, version_code_, status_, params, sync_key ->
    WidgetContainerVersion(
      id,
      version_id,
      app_key_,
      container_id_,
      version_code_,
      status_,
      params,
      sync_key
    )
  }

  /**
   * Looks up a version row by the pair version_id and app_key. The SQL ends in LIMIT 1 without an
   * ORDER BY, so if several rows share that pair, the query yields one of them and the SQL does
   * not fix which.
   */
  public fun <T : Any> selectWidgetContainerVersionIdentity(
    version_id: Long?,
    app_key: String?,
    mapper: (
      id: String?,
      version_id: Long?,
      app_key: String?,
      container_id: Long?,
      version_code: Long?,
      status: Long?,
      params: String?,
      sync_key: Long?,
    ) -> T,
  ): Query<T> = WidgetContainerVersionQuery(version_id, app_key) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getLong(7)
    )
  }

  public fun selectWidgetContainerVersionIdentity(version_id: Long?, app_key: String?):
      Query<WidgetContainerVersion> = selectWidgetContainerVersionIdentity(version_id, app_key) {
      // version_id_ and app_key_ are the row's values; container_id, version_code and status need
      // no suffix because the outer function has no parameters of those names.
      id, version_id_, app_key_, container_id, version_code, status, params, sync_key ->
    WidgetContainerVersion(
      id,
      version_id_,
      app_key_,
      container_id,
      version_code,
      status,
      params,
      sync_key
    )
  }

  /**
   * Fetches widget_detail rows by detail_id, reading thirteen columns in the order
   * WidgetDetailByKeyQuery selects them. A null detail_id is matched with IS, so it finds rows
   * whose detail_id is NULL.
   */
  public fun <T : Any> selectWidgetDetailByPrimaryKey(detail_id: Long?, mapper: (
    detail_id: Long?,
    container_id: Long?,
    version_id: Long?,
    img_path: String?,
    widget_title: String?,
    widget_description: String?,
    widget_view_id: String?,
    widget_view_param: String?,
    display_order: Long?,
    status: Long?,
    sync_key: Long?,
    create_time: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = WidgetDetailByKeyQuery(detail_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Convenience overload producing WidgetDetail objects; detail_id_ is the row's key, distinct
   * from the detail_id argument.
   */
  public fun selectWidgetDetailByPrimaryKey(detail_id: Long?): Query<WidgetDetail> =
      selectWidgetDetailByPrimaryKey(detail_id) { detail_id_, container_id, version_id, img_path,
      widget_title, widget_description, widget_view_id, widget_view_param, display_order, status,
      sync_key, create_time, last_update_time ->
    WidgetDetail(
      detail_id_,
      container_id,
      version_id,
      img_path,
      widget_title,
      widget_description,
      widget_view_id,
      widget_view_param,
      display_order,
      status,
      sync_key,
      create_time,
      last_update_time
    )
  }

  /**
   * Lists the details that match a container, a version and a status, in ascending display_order.
   * The three filters are joined with AND, so a row must match each, and a null filter matches
   * only NULL in that column.
   */
  public fun <T : Any> selectWidgetDetails(
    container_id: Long?,
    version_id: Long?,
    status: Long?,
    mapper: (
      detail_id: Long?,
      container_id: Long?,
      version_id: Long?,
      img_path: String?,
      widget_title: String?,
      widget_description: String?,
      widget_view_id: String?,
      widget_view_param: String?,
      display_order: Long?,
      status: Long?,
      sync_key: Long?,
      create_time: Long?,
      last_update_time: Long?,
    ) -> T,
  ): Query<T> = WidgetDetailsQuery(container_id, version_id, status) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Builds WidgetDetail objects; container_id_, version_id_ and status_ come from each row, not
   * from the filters.
   */
  public fun selectWidgetDetails(
    container_id: Long?,
    version_id: Long?,
    status: Long?,
  ): Query<WidgetDetail> = selectWidgetDetails(container_id, version_id, status) { detail_id,
      container_id_, version_id_, img_path, widget_title, widget_description, widget_view_id,
      widget_view_param, display_order, status_, sync_key, create_time, last_update_time ->
    WidgetDetail(
      detail_id,
      container_id_,
      version_id_,
      img_path,
      widget_title,
      widget_description,
      widget_view_id,
      widget_view_param,
      display_order,
      status_,
      sync_key,
      create_time,
      last_update_time
    )
  }

  /**
   * Page containers carry a version column where widget containers have create_time, so index 10
   * here is version and 11 is sync_key, and the mapper signature mirrors that. Rows come back by
   * descending display_order, with ties broken by descending container_id, so equal orders still
   * give a stable sequence.
   */
  public fun <T : Any> selectPageContainersByHomeType(
    home_type: String?,
    status: Long?,
    mapper: (
      container_id: Long?,
      home_type: String?,
      language: String?,
      container_key: String?,
      container_title: String?,
      default_widget_view_id: String?,
      default_widget_view_param: String?,
      img_path: String?,
      display_order: Long?,
      status: Long?,
      version: Long?,
      sync_key: Long?,
      last_update_time: Long?,
    ) -> T,
  ): Query<T> = PageContainersByHomeTypeQuery(home_type, status) { cursor ->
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
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Builds PageContainer objects in column order, with home_type_ and status_ taken from the row.
   */
  public fun selectPageContainersByHomeType(home_type: String?, status: Long?):
      Query<PageContainer> = selectPageContainersByHomeType(home_type, status) { container_id,
      home_type_, language, container_key, container_title, default_widget_view_id,
      default_widget_view_param, img_path, display_order, status_, version, sync_key,
      last_update_time ->
    PageContainer(
      container_id,
      home_type_,
      language,
      container_key,
      container_title,
      default_widget_view_id,
      default_widget_view_param,
      img_path,
      display_order,
      status_,
      version,
      sync_key,
      last_update_time
    )
  }

  /**
   * Reads widget_container by container_id with the same thirteen-column layout as
   * selectWidgetContainersByHomeType, so one mapper fits both queries.
   */
  public fun <T : Any> selectWidgetContainerByPrimaryKey(container_id: Long?, mapper: (
    container_id: Long?,
    home_type: String?,
    language: String?,
    container_key: String?,
    container_title: String?,
    default_widget_view_id: String?,
    default_widget_view_param: String?,
    img_path: String?,
    display_order: Long?,
    status: Long?,
    sync_key: Long?,
    create_time: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = WidgetContainerByKeyQuery(container_id) { cursor ->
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
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Convenience overload returning WidgetContainer objects; container_id_ is the stored key read
   * back from the row.
   */
  public fun selectWidgetContainerByPrimaryKey(container_id: Long?): Query<WidgetContainer> =
      selectWidgetContainerByPrimaryKey(container_id) { container_id_, home_type, language, container_key,
      container_title, default_widget_view_id, default_widget_view_param, img_path, display_order,
      status, sync_key, create_time, last_update_time ->
    WidgetContainer(
      container_id_,
      home_type,
      language,
      container_key,
      container_title,
      default_widget_view_id,
      default_widget_view_param,
      img_path,
      display_order,
      status,
      sync_key,
      create_time,
      last_update_time
    )
  }

  /**
   * Writes a full page_container row, and every null argument binds as SQL NULL. Under INSERT OR
   * REPLACE, SQLite deletes any existing row that clashes on a uniqueness constraint before
   * inserting, so a null passed here overwrites the stored value instead of keeping it. Returns
   * the QueryResult from the driver's execute.
   */
  public fun insertPageContainer(
    container_id: Long?,
    home_type: String?,
    language: String?,
    container_key: String?,
    container_title: String?,
    default_widget_view_id: String?,
    default_widget_view_param: String?,
    img_path: String?,
    display_order: Long?,
    status: Long?,
    version: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ): QueryResult<Long> {
    // The number passed as identifier lets the driver cache this prepared statement between calls,
    // and the same number is passed to notifyQueries below. The 13 is the parameter count and must
    // equal both the number of placeholders and the number of bind calls.
    val result = driver.execute(754100695, """
        |INSERT OR REPLACE INTO page_container (
        |  container_id,
        |  home_type,
        |  language,
        |  container_key,
        |  container_title,
        |  default_widget_view_id,
        |  default_widget_view_param,
        |  img_path,
        |  display_order,
        |  status,
        |  version,
        |  sync_key,
        |  last_update_time
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          // Bind indices are zero-based and follow the column list in the SQL; a shifted index
          // would put a value into the wrong column.
          bindLong(0, container_id)
          bindString(1, home_type)
          bindString(2, language)
          bindString(3, container_key)
          bindString(4, container_title)
          bindString(5, default_widget_view_id)
          bindString(6, default_widget_view_param)
          bindString(7, img_path)
          bindLong(8, display_order)
          bindLong(9, status)
          bindLong(10, version)
          bindLong(11, sync_key)
          bindLong(12, last_update_time)
        }
    // Runs after execute, so listeners on page_container, such as live
    // PageContainersByHomeTypeQuery instances, re-read a table that already holds the new row.
    notifyQueries(754100695) { emit -> emit("page_container") }
    return result
  }

  /**
   * Writes a full widget_container row. As with page containers, a clash on a uniqueness
   * constraint replaces the old row entirely, including create_time, which is rewritten with
   * whatever value is passed.
   */
  public fun insertWidgetContainer(
    container_id: Long?,
    home_type: String?,
    language: String?,
    container_key: String?,
    container_title: String?,
    default_widget_view_id: String?,
    default_widget_view_param: String?,
    img_path: String?,
    display_order: Long?,
    status: Long?,
    sync_key: Long?,
    create_time: Long?,
    last_update_time: Long?,
  ): QueryResult<Long> {
    // Same statement pattern as the page insert: the identifier serves statement caching and
    // reappears in notifyQueries, and 13 placeholders match 13 binds.
    val result = driver.execute(-513582974, """
        |INSERT OR REPLACE INTO widget_container (
        |  container_id,
        |  home_type,
        |  language,
        |  container_key,
        |  container_title,
        |  default_widget_view_id,
        |  default_widget_view_param,
        |  img_path,
        |  display_order,
        |  status,
        |  sync_key,
        |  create_time,
        |  last_update_time
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindLong(0, container_id)
          bindString(1, home_type)
          bindString(2, language)
          bindString(3, container_key)
          bindString(4, container_title)
          bindString(5, default_widget_view_id)
          bindString(6, default_widget_view_param)
          bindString(7, img_path)
          bindLong(8, display_order)
          bindLong(9, status)
          bindLong(10, sync_key)
          bindLong(11, create_time)
          bindLong(12, last_update_time)
        }
    // Wakes queries that listen on widget_container: WidgetContainersByHomeTypeQuery and
    // WidgetContainerByKeyQuery.
    notifyQueries(-513582974) { emit -> emit("widget_container") }
    return result
  }

  /**
   * id is a text column bound with bindString, while version_id is a separate Long.
   * selectWidgetContainerVersionIdentity finds rows by version_id together with app_key, not by
   * id.
   */
  public fun insertWidgetContainerVersion(
    id: String?,
    version_id: Long?,
    app_key: String?,
    container_id: Long?,
    version_code: Long?,
    status: Long?,
    params: String?,
    sync_key: Long?,
  ): QueryResult<Long> {
    // Eight columns, eight placeholders and a parameter count of 8 must stay in step whenever a
    // column is added or removed.
    val result = driver.execute(-114285066, """
        |INSERT OR REPLACE INTO widget_container_version (
        |  id,
        |  version_id,
        |  app_key,
        |  container_id,
        |  version_code,
        |  status,
        |  params,
        |  sync_key
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(0, id)
          bindLong(1, version_id)
          bindString(2, app_key)
          bindLong(3, container_id)
          bindLong(4, version_code)
          bindLong(5, status)
          bindString(6, params)
          bindLong(7, sync_key)
        }
    // Wakes ApplicableVersionQuery and WidgetContainerVersionQuery instances, which both listen on
    // widget_container_version.
    notifyQueries(-114285066) { emit -> emit("widget_container_version") }
    return result
  }

  /**
   * Writes a full widget_detail row under INSERT OR REPLACE; container_id and version_id are
   * stored as given, and nothing here checks them against the container or version tables.
   */
  public fun insertWidgetDetail(
    detail_id: Long?,
    container_id: Long?,
    version_id: Long?,
    img_path: String?,
    widget_title: String?,
    widget_description: String?,
    widget_view_id: String?,
    widget_view_param: String?,
    display_order: Long?,
    status: Long?,
    sync_key: Long?,
    create_time: Long?,
    last_update_time: Long?,
  ): QueryResult<Long> {
    // The thirteen binds follow the column list, with Long values at indices 0 to 2 and 8 to 12
    // and text at 3 to 7.
    val result = driver.execute(699298800, """
        |INSERT OR REPLACE INTO widget_detail (
        |  detail_id,
        |  container_id,
        |  version_id,
        |  img_path,
        |  widget_title,
        |  widget_description,
        |  widget_view_id,
        |  widget_view_param,
        |  display_order,
        |  status,
        |  sync_key,
        |  create_time,
        |  last_update_time
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindLong(0, detail_id)
          bindLong(1, container_id)
          bindLong(2, version_id)
          bindString(3, img_path)
          bindString(4, widget_title)
          bindString(5, widget_description)
          bindString(6, widget_view_id)
          bindString(7, widget_view_param)
          bindLong(8, display_order)
          bindLong(9, status)
          bindLong(10, sync_key)
          bindLong(11, create_time)
          bindLong(12, last_update_time)
        }
    // Wakes both WidgetDetailByKeyQuery and WidgetDetailsQuery listeners, since both read
    // widget_detail.
    notifyQueries(699298800) { emit -> emit("widget_detail") }
    return result
  }

  /**
   * MAX over an empty table yields NULL, and COALESCE turns that into 0, so the query always
   * returns one non-null row. For sync keys 4, 9 and 7 it returns 9; with no rows it returns 0.
   */
  public fun maxWidgetContainerSyncKey(): Query<Long> =
      Query(1004115758, arrayOf("widget_container"), driver, "System.sq",
      "maxWidgetContainerSyncKey", "SELECT COALESCE(MAX(sync_key), 0) FROM widget_container") {
      // The !! cannot fail because COALESCE never leaves the value NULL.
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same COALESCE pattern over widget_container_version, giving 0 on an empty table; it re-runs
   * for listeners when that table is notified.
   */
  public fun maxWidgetContainerVersionSyncKey(): Query<Long> =
      Query(1247394082, arrayOf("widget_container_version"), driver, "System.sq",
      "maxWidgetContainerVersionSyncKey",
      "SELECT COALESCE(MAX(sync_key), 0) FROM widget_container_version") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Highest sync_key in widget_detail, or 0 when empty, listening on widget_detail.
   */
  public fun maxWidgetDetailSyncKey(): Query<Long> = Query(580194024, arrayOf("widget_detail"),
      driver, "System.sq", "maxWidgetDetailSyncKey",
      "SELECT COALESCE(MAX(sync_key), 0) FROM widget_detail") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Highest sync_key in page_container, or 0 when empty, listening on page_container.
   */
  public fun maxPageContainerSyncKey(): Query<Long> = Query(85962553, arrayOf("page_container"),
      driver, "System.sq", "maxPageContainerSyncKey",
      "SELECT COALESCE(MAX(sync_key), 0) FROM page_container") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Keeps the filter values and builds the SQL at each execute, because each filter's operator
   * depends on whether its value is null. It listens only to widget_container, so
   * insertWidgetContainer makes it re-run.
   */
  private inner class WidgetContainersByHomeTypeQuery<out T : Any>(
    public val home_type: String?,
    public val language: String?,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registration and removal name the same table, so a listener added here can be taken off
     * again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("widget_container", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("widget_container", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with the filters: a null home_type gives
     * home_type IS ?, otherwise home_type = ?. A cached statement could not fit both forms. IS is
     * used for null because = NULL is never true in SQL, which would make a null filter return
     * nothing.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT widget_container.container_id, widget_container.home_type, widget_container.language, widget_container.container_key, widget_container.container_title, widget_container.default_widget_view_id, widget_container.default_widget_view_param, widget_container.img_path, widget_container.display_order, widget_container.status, widget_container.sync_key, widget_container.create_time, widget_container.last_update_time FROM widget_container
    |WHERE home_type ${ if (home_type == null) "IS" else "=" } ? AND language ${ if (language == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ?
    |ORDER BY display_order
    """.trimMargin(), mapper, 3) {
      // Binds follow the placeholder order home_type, language, status; a null binds NULL, which
      // the IS form then compares.
      bindString(0, home_type)
      bindString(1, language)
      bindLong(2, status)
    }

    /**
     * Labels the query with its source file and query name.
     */
    override fun toString(): String = "System.sq:selectWidgetContainersByHomeType"
  }

  /**
   * Carries four filters: three are equality filters on container, status and app_key, and
   * version_code acts as an upper bound.
   */
  private inner class ApplicableVersionQuery<out T : Any>(
    public val container_id: Long?,
    public val status: Long?,
    public val app_key: String?,
    public val version_code: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on widget_container_version, so insertWidgetContainerVersion re-runs this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("widget_container_version", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("widget_container_version", listener = listener)
    }

    /**
     * Three filters switch between = and IS on null. version_code is compared with <=, and
     * together with ORDER BY version_code DESC and LIMIT 1 this keeps only the highest code that
     * does not exceed the argument.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT widget_container_version.id, widget_container_version.version_id, widget_container_version.app_key, widget_container_version.container_id, widget_container_version.version_code, widget_container_version.status, widget_container_version.params, widget_container_version.sync_key FROM widget_container_version
    |WHERE container_id ${ if (container_id == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ? AND app_key ${ if (app_key == null) "IS" else "=" } ? AND version_code <= ?
    |ORDER BY version_code DESC
    |LIMIT 1
    """.trimMargin(), mapper, 4) {
      // The fourth placeholder belongs to the <= comparison, so version_code is bound last.
      bindLong(0, container_id)
      bindLong(1, status)
      bindString(2, app_key)
      bindLong(3, version_code)
    }

    override fun toString(): String = "System.sq:selectApplicableWidgetContainerVersion"
  }

  /**
   * Query for the version_id and app_key pair; like the other inner queries, it rebuilds its SQL
   * per execution because the operators depend on nulls.
   */
  private inner class WidgetContainerVersionQuery<out T : Any>(
    public val version_id: Long?,
    public val app_key: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("widget_container_version", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("widget_container_version", listener = listener)
    }

    /**
     * Uses LIMIT 1 without an ORDER BY, so at most one row comes back even if several match.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT widget_container_version.id, widget_container_version.version_id, widget_container_version.app_key, widget_container_version.container_id, widget_container_version.version_code, widget_container_version.status, widget_container_version.params, widget_container_version.sync_key FROM widget_container_version
    |WHERE version_id ${ if (version_id == null) "IS" else "=" } ? AND app_key ${ if (app_key == null) "IS" else "=" } ?
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
      // version_id binds first and app_key second, matching the WHERE clause.
      bindLong(0, version_id)
      bindString(1, app_key)
    }

    override fun toString(): String = "System.sq:selectWidgetContainerVersionIdentity"
  }

  /**
   * Holds a single key filter for widget_detail and listens on that table.
   */
  private inner class WidgetDetailByKeyQuery<out T : Any>(
    public val detail_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("widget_detail", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("widget_detail", listener = listener)
    }

    /**
     * There is no LIMIT here, so if several rows share a detail_id, or several have NULL when the
     * argument is null, all of them come back.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT widget_detail.detail_id, widget_detail.container_id, widget_detail.version_id, widget_detail.img_path, widget_detail.widget_title, widget_detail.widget_description, widget_detail.widget_view_id, widget_detail.widget_view_param, widget_detail.display_order, widget_detail.status, widget_detail.sync_key, widget_detail.create_time, widget_detail.last_update_time FROM widget_detail
    |WHERE detail_id ${ if (detail_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, detail_id)
    }

    override fun toString(): String = "System.sq:selectWidgetDetailByPrimaryKey"
  }

  /**
   * Three AND-ed filters over widget_detail; it listens on that table, so any detail insert
   * re-runs it.
   */
  private inner class WidgetDetailsQuery<out T : Any>(
    public val container_id: Long?,
    public val version_id: Long?,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("widget_detail", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("widget_detail", listener = listener)
    }

    /**
     * Sorted by display_order ascending with no tie-breaker, so the SQL leaves the order of
     * details with equal display_order unset.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT widget_detail.detail_id, widget_detail.container_id, widget_detail.version_id, widget_detail.img_path, widget_detail.widget_title, widget_detail.widget_description, widget_detail.widget_view_id, widget_detail.widget_view_param, widget_detail.display_order, widget_detail.status, widget_detail.sync_key, widget_detail.create_time, widget_detail.last_update_time FROM widget_detail
    |WHERE container_id ${ if (container_id == null) "IS" else "=" } ? AND version_id ${ if (version_id == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ?
    |ORDER BY display_order
    """.trimMargin(), mapper, 3) {
      bindLong(0, container_id)
      bindLong(1, version_id)
      bindLong(2, status)
    }

    override fun toString(): String = "System.sq:selectWidgetDetails"
  }

  /**
   * Filters page_container by home_type and status only; language is selected but not filtered, so
   * every language comes back.
   */
  private inner class PageContainersByHomeTypeQuery<out T : Any>(
    public val home_type: String?,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("page_container", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("page_container", listener = listener)
    }

    /**
     * The secondary sort on container_id DESC fixes the order among rows with equal display_order,
     * for example orders 2, 2, 1 with ids 5, 9, 3 come back as 9, 5, 3.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT page_container.container_id, page_container.home_type, page_container.language, page_container.container_key, page_container.container_title, page_container.default_widget_view_id, page_container.default_widget_view_param, page_container.img_path, page_container.display_order, page_container.status, page_container.version, page_container.sync_key, page_container.last_update_time FROM page_container
    |WHERE home_type ${ if (home_type == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ?
    |ORDER BY display_order DESC, container_id DESC
    """.trimMargin(), mapper, 2) {
      // Two placeholders take home_type and then status.
      bindString(0, home_type)
      bindLong(1, status)
    }

    override fun toString(): String = "System.sq:selectPageContainersByHomeType"
  }

  /**
   * Key lookup over widget_container sharing listeners with the home-type query, so one insert
   * wakes both.
   */
  private inner class WidgetContainerByKeyQuery<out T : Any>(
    public val container_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("widget_container", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("widget_container", listener = listener)
    }

    /**
     * Like the other key lookups, a null container_id switches the clause to IS and finds rows
     * whose key is NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT widget_container.container_id, widget_container.home_type, widget_container.language, widget_container.container_key, widget_container.container_title, widget_container.default_widget_view_id, widget_container.default_widget_view_param, widget_container.img_path, widget_container.display_order, widget_container.status, widget_container.sync_key, widget_container.create_time, widget_container.last_update_time FROM widget_container
    |WHERE container_id ${ if (container_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, container_id)
    }

    override fun toString(): String = "System.sq:selectWidgetContainerByPrimaryKey"
  }
}
