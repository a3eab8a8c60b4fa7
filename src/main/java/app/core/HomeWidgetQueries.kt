/*
 * Reads and writes home-page containers and their widgets in two SQLite tables, homepage_container
 * and homepage_widget, through a SqlDriver. Select methods return Query objects that run their SQL
 * only when executed. Each Query listens on the one table it reads. Insert methods write with
 * INSERT OR REPLACE and then notify that table's listeners, so observers of the matching selects
 * are told to re-run. Widgets point at their container through container_id, and each table has a
 * max-publish-id query that returns 0 when the table is empty.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class HomeWidgetQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * The default mapper passes the eight selected columns straight into HomeWidgetContainer; type_
   * carries the table's type column.
   */
  public fun selectContainers(home_type: Long): Query<HomeWidgetContainer> = selectContainers(home_type) {
      id, widget_key, title, view_id, view_param, img_path, display_order, type_ ->
    HomeWidgetContainer(
      id,
      widget_key,
      title,
      view_id,
      view_param,
      img_path,
      display_order,
      type_
    )
  }

  /**
   * Cursor indexes 0 to 7 follow the SELECT column order in ContainersQuery, so changing one means
   * changing the other. A NULL in any selected column makes the matching !! throw.
   */
  public fun <T : Any> selectContainers(home_type: Long, mapper: (
    id: Long,
    widget_key: String,
    title: String,
    view_id: String,
    view_param: String,
    img_path: String,
    display_order: Long,
    type_: String
  ) -> T): Query<T> = ContainersQuery(home_type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!
    )
  }

  /**
   * The default mapper builds HomeWidgetDetail from the seven widget columns in select order.
   */
  public fun selectWidgets(container_id: Long): Query<HomeWidgetDetail> = selectWidgets(container_id) {
      id, title, description, view_id, view_param, img_path, display_order ->
    HomeWidgetDetail(
      id,
      title,
      description,
      view_id,
      view_param,
      img_path,
      display_order
    )
  }

  /**
   * Cursor indexes 0 to 6 must match WidgetsQuery's SELECT order. Only rows with status = 1 for
   * the container come back, sorted by display_order.
   */
  public fun <T : Any> selectWidgets(container_id: Long, mapper: (
    id: Long,
    title: String,
    description: String,
    view_id: String,
    view_param: String,
    img_path: String,
    display_order: Long
  ) -> T): Query<T> = WidgetsQuery(container_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * IFNULL turns the NULL that MAX gives on an empty table into 0, so the !! on getLong(0) does
   * not throw. The query listens on homepage_container, so it is told to re-run after
   * insertContainer.
   */
  public fun selectContainerMaxPublishId(): Query<Long> = Query(154946155, arrayOf("homepage_container"),
      driver,
      "HomeWidget.sq", "selectHomeWidgetContainerMaxPublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM homepage_container
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * This query works like selectContainerMaxPublishId, but it reads homepage_widget and is told to
   * re-run after insertWidget.
   */
  public fun selectWidgetMaxPublishId(): Query<Long> = Query(1784602931, arrayOf("homepage_widget"),
      driver, "HomeWidget.sq", "selectHomeWidgetDetailMaxPublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM homepage_widget
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * INSERT OR REPLACE replaces any existing row that conflicts on a unique constraint instead of
   * failing. The 12 is the number of bound parameters.
   */
  public fun insertContainer(
    id: Long?,
    home_type: Long,
    widget_key: String,
    type: String,
    title: String,
    view_id: String,
    view_param: String,
    img_path: String,
    display_order: Long,
    update_time: Long,
    publish_id: Long,
    status: Long,
  ): QueryResult<Long> = driver.execute(-642760637, """
  |INSERT OR REPLACE INTO homepage_container (
  |  id,
  |  home_type,
  |  widget_key,
  |  type,
  |  title,
  |  view_id,
  |  view_param,
  |  img_path,
  |  display_order,
  |  update_time,
  |  publish_id,
  |  status
  |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 12) {
    // Bind indexes are zero-based and follow the SQL column list, so type comes before title and
    // status comes last.
    bindLong(0, id)
    bindLong(1, home_type)
    bindString(2, widget_key)
    bindString(3, type)
    bindString(4, title)
    bindString(5, view_id)
    bindString(6, view_param)
    bindString(7, img_path)
    bindLong(8, display_order)
    bindLong(9, update_time)
    bindLong(10, publish_id)
    bindLong(11, status)
  }.also {
    // Without this notification, open ContainersQuery and max-publish-id observers would not learn
    // about the write.
    notifyQueries(-642760637) { emit ->
      emit("homepage_container")
    }
  }

  /**
   * Unlike insertContainer, the parameter order here puts status before publish_id, which matches
   * this table's column list.
   */
  public fun insertWidget(
    id: Long?,
    container_id: Long,
    title: String,
    description: String,
    view_id: String,
    view_param: String,
    img_path: String,
    display_order: Long,
    update_time: Long,
    status: Long,
    publish_id: Long,
  ): QueryResult<Long> = driver.execute(1763412943, """
  |INSERT OR REPLACE INTO homepage_widget (
  |  id,
  |  container_id,
  |  title,
  |  description,
  |  view_id,
  |  view_param,
  |  img_path,
  |  display_order,
  |  update_time,
  |  status,
  |  publish_id
  |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 11) {
    // These indexes follow the homepage_widget column list above, which ends with status and then
    // publish_id.
    bindLong(0, id)
    bindLong(1, container_id)
    bindString(2, title)
    bindString(3, description)
    bindString(4, view_id)
    bindString(5, view_param)
    bindString(6, img_path)
    bindLong(7, display_order)
    bindLong(8, update_time)
    bindLong(9, status)
    bindLong(10, publish_id)
  }.also {
    // This notification tells listeners on homepage_widget, such as WidgetsQuery observers, to
    // re-run.
    notifyQueries(1763412943) { emit ->
      emit("homepage_widget")
    }
  }

  private inner class ContainersQuery<out T : Any>(
    public val home_type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("homepage_container", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("homepage_container", listener = listener)
    }

    /**
     * The 1 is the parameter count for the single ? placeholder, which is bound to home_type.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-695780146, """
    |SELECT id, widget_key, title, view_id, view_param, img_path, display_order, type
    |FROM homepage_container
    |WHERE home_type = ? AND status = 1
    |ORDER BY display_order
    """.trimMargin(), mapper, 1) {
      bindLong(0, home_type)
    }

    override fun toString(): String = "HomeWidget.sq:selectHomeWidgetContainers"
  }

  private inner class WidgetsQuery<out T : Any>(
    public val container_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("homepage_widget", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("homepage_widget", listener = listener)
    }

    /**
     * Only active widgets (status = 1) of the bound container are returned, in display_order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(737361727, """
    |SELECT id, title, description, view_id, view_param, img_path, display_order
    |FROM homepage_widget
    |WHERE container_id = ? AND status = 1
    |ORDER BY display_order
    """.trimMargin(), mapper, 1) {
      bindLong(0, container_id)
    }

    override fun toString(): String = "HomeWidget.sq:selectHomeWidgetDetailsByContainerId"
  }
}
