/*
 * Wraps SQL access to the plan, plan_category and plan_category_map tables on top of a SqlDriver.
 * Read methods return Query objects built from inner classes that hold the bound arguments and run
 * the SQL each time they are executed. Each cursor row becomes a caller-chosen type by passing its
 * columns, by position, to a mapper lambda. Write methods run a statement directly and then call
 * notifyQueries with the table they touched, which is how queries registered on that table through
 * addListener learn to re-run. Paged listings return 20 rows per call and take the row offset from
 * the caller.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class PlanQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * Returns the highest publish_id in plan, or 0 when the table is empty, because IFNULL replaces
   * the NULL that MAX gives on no rows; that is why the non-null assertion on column 0 holds. It
   * is registered on plan, so it re-emits after insertPlan or deletePlan.
   */
  public fun maxPlanPublishIdQuery(): Query<Long> = Query(-329_589_866, arrayOf("plan"), driver,
      "Plan.sq", "selectMaxPlanPublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM plan
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Looks up at most one plan row by file_id without filtering on status. The mapper receives all
   * 18 columns in SELECT order, so index 0 is plan_id, 4 is plan_days, 12 is publish_id and 17 is
   * language; only plan_id is asserted non-null.
   */
  public fun <T : Any> selectPlanByFileId(file_id: String?, mapper: (
    plan_id: String,
    plan_name: String?,
    plan_abbr_name: String?,
    plan_type: String?,
    plan_days: Long?,
    detail_rule: String?,
    publisher: String?,
    publisher_url: String?,
    copyright: String?,
    display_order: Long?,
    plan_description: String?,
    last_update_time: Long?,
    publish_id: Long?,
    status: Long?,
    pic_url: String?,
    file_id: String?,
    md5: String?,
    language: String?,
  ) -> T): Query<T> = SelectPlanByFileId(file_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17)
    )
  }

  /**
   * Uses the same column layout as selectPlanByFileId but matches on plan_id, and yields no row
   * when that plan's status is not 1, so an existing but inactive plan reads as absent.
   */
  public fun <T : Any> selectPlanById(plan_id: String, mapper: (
    plan_id: String,
    plan_name: String?,
    plan_abbr_name: String?,
    plan_type: String?,
    plan_days: Long?,
    detail_rule: String?,
    publisher: String?,
    publisher_url: String?,
    copyright: String?,
    display_order: Long?,
    plan_description: String?,
    last_update_time: Long?,
    publish_id: Long?,
    status: Long?,
    pic_url: String?,
    file_id: String?,
    md5: String?,
    language: String?,
  ) -> T): Query<T> = SelectPlanById(plan_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17)
    )
  }

  /**
   * Lists one page of active categories for a language; a null language matches rows whose
   * language column is NULL, not all languages.
   */
  public fun <T : Any> selectPlanCategoryList(
    language: String?,
    offset: Long,
    mapper: (
      category_id: Long,
      category_name: String?,
      display_order: Long?,
      description: String?,
      status: Long?,
      pic_url: String?,
    ) -> T,
  ): Query<T> = SelectPlanCategoryList(language, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5)
    )
  }

  /**
   * Pages through active plans linked to one category, ordered by the position stored in the map
   * table rather than the plan's own display_order. The 12 columns leave out detail_rule,
   * last_update_time, publish_id, status, md5 and language, so cursor indexes differ from
   * selectPlanById.
   */
  public fun <T : Any> selectPlanListByCategory(
    category_id: Long?,
    offset: Long,
    mapper: (
      plan_id: String,
      plan_name: String?,
      plan_abbr_name: String?,
      plan_type: String?,
      plan_days: Long?,
      publisher: String?,
      publisher_url: String?,
      copyright: String?,
      display_order: Long?,
      plan_description: String?,
      pic_url: String?,
      file_id: String?,
    ) -> T,
  ): Query<T> = SelectPlanListByCategory(category_id, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  /**
   * Deletes the plan row with this plan_id and then notifies listeners on plan; rows in
   * plan_category_map are not touched here, and deletePlanCategoryMap is what removes those.
   */
  public fun deletePlan(plan_id: String): QueryResult<Long> {
    // The result carries the driver's affected-row count, and the notification in also runs after
    // the statement whether or not any row matched.
    return driver.execute(-390_801_789, """DELETE FROM plan WHERE plan_id = ?""", 1) {
          bindString(0, plan_id)
        }.also {
          notifyQueries(-390_801_789) { emit ->
            emit("plan")
          }
        }
  }

  /**
   * Deletes every category link for a plan. The operator is chosen per call because SQL's = never
   * matches NULL: a null plan_id produces WHERE plan_id IS ?, which with NULL bound removes the
   * rows whose plan_id is NULL.
   */
  public fun deletePlanCategoryMap(plan_id: String?): QueryResult<Long> {
    // A null statement identifier is passed because the SQL text changes with the argument, so one
    // cached prepared statement could not serve both forms; the notify call keeps its own fixed
    // identifier.
    return driver.execute(null, """DELETE FROM plan_category_map WHERE plan_id ${ if (plan_id == null) "IS" else "=" } ?""",
        1) {
          bindString(0, plan_id)
        }.also {
          notifyQueries(-771_298_847) { emit ->
            emit("plan_category_map")
          }
        }
  }

  /**
   * Writes a full plan row. With INSERT OR REPLACE, an existing row that conflicts on a unique key
   * is removed and replaced, so any value passed as null becomes NULL instead of keeping the old
   * contents.
   */
  public fun insertPlan(
    plan_id: String,
    plan_name: String?,
    plan_abbr_name: String?,
    plan_type: String?,
    plan_days: Long?,
    detail_rule: String?,
    publisher: String?,
    publisher_url: String?,
    copyright: String?,
    display_order: Long?,
    plan_description: String?,
    last_update_time: Long?,
    publish_id: Long?,
    status: Long?,
    pic_url: String?,
    file_id: String?,
    md5: String?,
    language: String?,
  ): QueryResult<Long> {
    // The count of 18 must equal the number of placeholders, and each bind index below must match
    // its column's position in the column list.
    return driver.execute(1_709_947_108,
        """
        |INSERT OR REPLACE INTO plan (
        |    plan_id, plan_name, plan_abbr_name, plan_type, plan_days, detail_rule,
        |    publisher, publisher_url, copyright, display_order, plan_description,
        |    last_update_time, publish_id, status, pic_url, file_id, md5, language
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
          // Bind indexes start at 0 here, so index 0 fills the first placeholder (plan_id) and
          // index 17 fills the last (language).
          bindString(0, plan_id)
          bindString(1, plan_name)
          bindString(2, plan_abbr_name)
          bindString(3, plan_type)
          bindLong(4, plan_days)
          bindString(5, detail_rule)
          bindString(6, publisher)
          bindString(7, publisher_url)
          bindString(8, copyright)
          bindLong(9, display_order)
          bindString(10, plan_description)
          bindLong(11, last_update_time)
          bindLong(12, publish_id)
          bindLong(13, status)
          bindString(14, pic_url)
          bindString(15, file_id)
          bindString(16, md5)
          bindString(17, language)
        }.also {
          // Notifies every query registered on plan: the by-id, by-file, all-plans and by-category
          // queries and the max publish_id query.
          notifyQueries(1_709_947_108) { emit ->
            emit("plan")
          }
        }
  }

  /**
   * Writes or replaces a category row. Among the shown queries, publish_id is read back only by
   * maxPlanCategoryPublishIdQuery, since the category listings do not select it.
   */
  public fun insertPlanCategory(
    category_id: Long?,
    category_name: String?,
    display_order: Long?,
    description: String?,
    status: Long?,
    publish_id: Long?,
    pic_url: String?,
    language: String?,
  ): QueryResult<Long> {
    return driver.execute(-1_903_970_814,
        """
        |INSERT OR REPLACE INTO plan_category (
        |    category_id, category_name, display_order, description, status,
        |    publish_id, pic_url, language
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindLong(0, category_id)
          bindString(1, category_name)
          bindLong(2, display_order)
          bindString(3, description)
          bindLong(4, status)
          bindLong(5, publish_id)
          bindString(6, pic_url)
          bindString(7, language)
        }.also {
          // Emitting plan_category reaches selectPlanCategoryList, selectFirstPlanCategory and the
          // max category publish_id query.
          notifyQueries(-1_903_970_814) { emit ->
            emit("plan_category")
          }
        }
  }

  /**
   * Links a plan to a category with a position; this display_order is the value that
   * selectPlanListByCategory sorts by.
   */
  public fun insertPlanCategoryMap(
    category_id: Long?,
    plan_id: String?,
    display_order: Long?,
  ): QueryResult<Long> {
    return driver.execute(-1_856_331_782,
        """
        |INSERT OR REPLACE INTO plan_category_map (
        |    category_id, plan_id, display_order
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, category_id)
          bindString(1, plan_id)
          bindLong(2, display_order)
        }.also {
          // Emitting plan_category_map re-runs the two queries that join through the map table.
          notifyQueries(-1_856_331_782) { emit ->
            emit("plan_category_map")
          }
        }
  }

  /**
   * Pages through all active plans ordered by the plan's own display_order. Its column layout
   * matches selectPlanListByCategory, so one mapper can serve both.
   */
  public fun <T : Any> selectAllPlanList(offset: Long, mapper: (
    plan_id: String,
    plan_name: String?,
    plan_abbr_name: String?,
    plan_type: String?,
    plan_days: Long?,
    publisher: String?,
    publisher_url: String?,
    copyright: String?,
    display_order: Long?,
    plan_description: String?,
    pic_url: String?,
    file_id: String?,
  ) -> T): Query<T> = SelectAllPlanList(offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  /**
   * Returns one category linked to the plan, or no row when the plan has no link; a null plan_id
   * is compared with IS.
   */
  public fun <T : Any> selectFirstPlanCategory(plan_id: String?, mapper: (
    category_id: Long,
    category_name: String?,
    display_order: Long?,
    description: String?,
    status: Long?,
    pic_url: String?,
  ) -> T): Query<T> = SelectFirstPlanCategory(plan_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5)
    )
  }

  /**
   * Follows the same pattern as maxPlanPublishIdQuery for plan_category: it gives 0 on an empty
   * table and otherwise the largest publish_id.
   */
  public fun maxPlanCategoryPublishIdQuery(): Query<Long> = Query(1_336_160_312,
      arrayOf("plan_category"), driver, "Plan.sq", "selectMaxPlanCategoryPublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM plan_category
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Keeps file_id so that execute can pick IS or = and bind the value every time the query runs,
   * while the base class applies the row mapper.
   */
  inner class SelectPlanByFileId<out T : Any>(
    public val file_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on plan only, so writes to the category tables do not refresh this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan", listener = listener)
    }

    /**
     * Passes a null identifier because the WHERE operator depends on file_id. LIMIT 1 keeps at
     * most one row even if several plans share a file_id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT plan_id, plan_name, plan_abbr_name, plan_type, plan_days, detail_rule,
        |       publisher, publisher_url, copyright, display_order, plan_description,
        |       last_update_time, publish_id, status, pic_url, file_id, md5, language
        |FROM plan
        |WHERE file_id ${ if (file_id == null) "IS" else "=" } ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      bindString(0, file_id)
    }

    override fun toString(): String = "Plan.sq:selectPlanByFileId"
  }

  inner class SelectPlanById<out T : Any>(
    public val plan_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan", listener = listener)
    }

    /**
     * A fixed identifier works here because the SQL text never varies: plan_id is non-null, so =
     * is always used.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_680_497_452,
        """
        |SELECT plan_id, plan_name, plan_abbr_name, plan_type, plan_days, detail_rule,
        |       publisher, publisher_url, copyright, display_order, plan_description,
        |       last_update_time, publish_id, status, pic_url, file_id, md5, language
        |FROM plan
        |WHERE plan_id = ? AND status = 1
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      bindString(0, plan_id)
    }

    override fun toString(): String = "Plan.sq:selectPlanById"
  }

  /**
   * The offset is bound as a parameter, so page n counted from 0 needs offset n * 20; for example,
   * offset 40 returns the 41st to 60th active categories by display_order.
   */
  inner class SelectPlanCategoryList<out T : Any>(
    public val language: String?,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan_category", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan_category", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT category_id, category_name, display_order, description, status, pic_url
        |FROM plan_category
        |WHERE status = 1 AND language ${ if (language == null) "IS" else "=" } ?
        |ORDER BY display_order
        |LIMIT 20 OFFSET ?
        """.trimMargin(), mapper, 2) {
      // Index 0 fills the language placeholder and index 1 fills the OFFSET placeholder, in the
      // order they appear in the text.
      bindString(0, language)
      bindLong(1, offset)
    }

    override fun toString(): String = "Plan.sq:selectPlanCategoryList"
  }

  inner class SelectPlanListByCategory<out T : Any>(
    public val category_id: Long?,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens to both tables in the join, so a change to a plan or to a category link refreshes
     * the page.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan", "plan_category_map", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan", "plan_category_map", listener = listener)
    }

    /**
     * The inner join drops plans that have no map row. Status is checked on the plan, not on the
     * link, and the ordering uses B.display_order, the link's position.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT A.plan_id, A.plan_name, A.plan_abbr_name, A.plan_type, A.plan_days,
        |       A.publisher, A.publisher_url, A.copyright, A.display_order,
        |       A.plan_description, A.pic_url, A.file_id
        |FROM plan AS A
        |INNER JOIN plan_category_map AS B ON A.plan_id = B.plan_id
        |WHERE A.status = 1 AND B.category_id ${ if (category_id == null) "IS" else "=" } ?
        |ORDER BY B.display_order
        |LIMIT 20 OFFSET ?
        """.trimMargin(), mapper, 2) {
      // category_id binds as a Long, so a null id is bound as SQL NULL and matched by the IS form.
      bindLong(0, category_id)
      bindLong(1, offset)
    }

    override fun toString(): String = "Plan.sq:selectPlanListByCategory"
  }

  inner class SelectAllPlanList<out T : Any>(
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan", listener = listener)
    }

    /**
     * A fixed identifier is usable because the text has no argument-dependent parts; only the
     * offset is bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_561_279_665,
        """
        |SELECT plan_id, plan_name, plan_abbr_name, plan_type, plan_days,
        |       publisher, publisher_url, copyright, display_order,
        |       plan_description, pic_url, file_id
        |FROM plan
        |WHERE status = 1
        |ORDER BY display_order
        |LIMIT 20 OFFSET ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, offset)
    }

    override fun toString(): String = "Plan.sq:selectAllPlanList"
  }

  inner class SelectFirstPlanCategory<out T : Any>(
    public val planId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens to plan_category and the map but not to plan, so deleting a plan row alone does not
     * refresh this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan_category", "plan_category_map", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan_category", "plan_category_map", listener = listener)
    }

    /**
     * Because the WHERE tests B.plan_id, only categories that have a map row for this plan come
     * back, and LIMIT 1 keeps one of them.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT A.category_id, A.category_name, A.display_order, A.description, A.status, A.pic_url
        |FROM plan_category AS A
        |LEFT JOIN plan_category_map AS B ON A.category_id = B.category_id
        |WHERE B.plan_id ${ if (planId == null) "IS" else "=" } ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      // Binds planId as text; a null value binds SQL NULL for the IS form.
      bindString(0, planId)
    }

    override fun toString(): String = "Plan.sq:selectFirstPlanCategory"
  }
}
