/*
 * Runs the SQL for the picture and picture_category tables through a SqlDriver and exposes the
 * reads as SQLDelight Query objects. Reads without parameters use the Query factory with the table
 * name. Paged and per-category reads use private inner Query subclasses, which bind their
 * arguments at execute time and register listeners on their table. The two inserts use INSERT OR
 * REPLACE and then call notifyQueries for the table they wrote, so listeners on that table re-run.
 * Listing and counting look only at status = 1 rows, while the max-publish-id reads cover every
 * row.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PictureQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * IFNULL turns the NULL that MAX gives on an empty table into 0, so the non-null assertion on
   * column 0 holds even with no rows.
   */
  public fun selectPictureMaxPublishId(): Query<Long> = Query(1104441635,
      arrayOf("picture"), driver, "Picture.sq", "selectPictureMaxPublishId",
      "SELECT IFNULL(MAX(publish_id), 0)\nFROM picture") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns at most 20 URLs of active pictures in display_order. offset counts rows, not pages, so
   * offset 40 yields rows 41 to 60.
   */
  public fun selectPictureUrlList(
    category_id: Long,
    offset: Long,
  ): Query<String> = PictureUrlQuery(category_id, offset) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Counts only categories with status = 1.
   */
  public fun selectPictureCategoryCount(): Query<Long> = Query(-556630348,
      arrayOf("picture_category"), driver, "Picture.sq", "selectPictureCategoryCount",
      """
      |SELECT COUNT(id)
      |FROM picture_category
      |WHERE status = 1""".trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The mapper's arguments follow the SELECT column order id, name, cover_image, description. The
   * columns are asserted non-null.
   */
  public fun <T : Any> selectPictureCategoryEntitiesMapped(offset: Long, mapper: (
    id: Long,
    name: String,
    cover_image: String,
    description: String,
  ) -> T): Query<T> = PictureCategoryEntityQuery(offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  /**
   * Same query as the mapped form, building a PictureCategory from each row.
   */
  public fun selectPictureCategoryEntities(offset: Long): Query<PictureCategory> =
      selectPictureCategoryEntitiesMapped(offset) { id, name, cover_image, description ->
    PictureCategory(
      id,
      name,
      cover_image,
      description
    )
  }

  /**
   * Counts only active pictures in the category, matching what selectPictureUrlList pages through.
   */
  public fun selectPictureCountByCategoryId(category_id: Long): Query<Long> =
      PictureCountByCategoryQuery(category_id) { cursor ->
    cursor.getLong(0)!!
  }

  public fun selectPictureCategoryMaxPublishId(): Query<Long> = Query(451545153,
      arrayOf("picture_category"), driver, "Picture.sq", "selectPictureCategoryMaxPublishId",
      "SELECT IFNULL(MAX(publish_id), 0)\nFROM picture_category") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * On a conflict, INSERT OR REPLACE replaces the existing row instead of failing. id is bound
   * even when null. Binder indexes are 0-based and must match the order of the nine placeholders.
   */
  public fun insertPicture(
    id: Long?,
    category_id: Long,
    title: String,
    author: String,
    pic_url: String,
    display_order: Long,
    status: Long,
    publish_id: Long,
    publish_time: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1602701045, """
        |INSERT OR REPLACE INTO picture (
        |    id,
        |    category_id,
        |    title,
        |    author,
        |    pic_url,
        |    display_order,
        |    status,
        |    publish_id,
        |    publish_time
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindLong(0, id)
          bindLong(1, category_id)
          bindString(2, title)
          bindString(3, author)
          bindString(4, pic_url)
          bindLong(5, display_order)
          bindLong(6, status)
          bindLong(7, publish_id)
          bindLong(8, publish_time)
        }
    // Runs after the write, so listeners registered on picture re-run; these include
    // selectPictureUrlList and selectPictureCountByCategoryId.
    notifyQueries(-1602701045) { emit ->
      emit("picture")
    }
    return result
  }

  /**
   * Same pattern as insertPicture for picture_category, with eight placeholders bound from index
   * 0.
   */
  public fun insertPictureCategory(
    id: Long?,
    name: String,
    cover_image: String,
    description: String,
    display_order: Long,
    status: Long,
    publish_id: Long,
    publish_time: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-2105696471, """
        |INSERT OR REPLACE INTO picture_category (
        |    id,
        |    name,
        |    cover_image,
        |    description,
        |    display_order,
        |    status,
        |    publish_id,
        |    publish_time
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindLong(0, id)
          bindString(1, name)
          bindString(2, cover_image)
          bindString(3, description)
          bindLong(4, display_order)
          bindLong(5, status)
          bindLong(6, publish_id)
          bindLong(7, publish_time)
        }
    // Triggers listeners on picture_category, for example the category page and count queries.
    notifyQueries(-2105696471) { emit ->
      emit("picture_category")
    }
    return result
  }

  /**
   * Holds categoryId and offset so execute can bind them each time the query runs or re-runs after
   * a notification.
   */
  private inner class PictureUrlQuery<out T : Any>(
    public val categoryId: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("picture", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("picture", listener = listener)
    }

    /**
     * categoryId binds the first placeholder and offset the second, matching the order of the ?
     * marks in the SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1186596080, """
    |SELECT pic_url
    |FROM picture
    |WHERE category_id = ? AND status = 1
    |ORDER BY display_order
    |LIMIT 20
    |OFFSET ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, categoryId)
      bindLong(1, offset)
    }

    override fun toString(): String = "Picture.sq:selectPictureUrlList"
  }

  /**
   * Pages active categories 20 at a time. Its listener is on picture_category, so
   * insertPictureCategory refreshes it.
   */
  private inner class PictureCategoryEntityQuery<out T : Any>(
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("picture_category", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("picture_category", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1259343716, """
        |SELECT id, name, cover_image, description
        |FROM picture_category
        |WHERE status = 1
        |ORDER BY display_order
        |LIMIT 20
        |OFFSET ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, offset)
    }

    override fun toString(): String = "Picture.sq:selectPictureCategoryEntityList"
  }

  /**
   * Listens on picture, so any insertPicture re-runs the count, whatever category was written.
   */
  private inner class PictureCountByCategoryQuery<out T : Any>(
    public val categoryId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("picture", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("picture", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(438460322, """
    |SELECT COUNT(id)
    |FROM picture
    |WHERE category_id = ? AND status = 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, categoryId)
    }

    override fun toString(): String = "Picture.sq:selectPictureCountByCategoryId"
  }
}
