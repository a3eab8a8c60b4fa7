/*
 * Stores and reads analytics events and their related device, app, network, IP-location and
 * attribute rows in SQLite through the SQLDelight driver. Each insert or delete runs one statement
 * through the shared driver and then calls notifyQueries with the name of the table it changed.
 * Queries that take a key are inner Query classes that register listeners on the tables they read,
 * so observers re-run when those names are emitted; countAnalyticsEvents listens through its table
 * array, and selectLastInsertedRowId registers nothing. Most select methods come in pairs: one
 * builds the row type, the other takes a mapper that receives the cursor columns in SELECT order.
 * Nullable keys switch the SQL between IS and =.
 */
package app.core

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, so callers can group several of these calls in one transaction. Every
 * statement and listener registration below goes through the driver passed in here.
 */
public class EventLoggerQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /** A row of analytics_event (app.core.AnalyticsEvent is another class, the payment SDK's event). */
  public data class AnalyticsEvent(
    val event_id: String?,
    val event_timestamp: String?,
    val event_name: String?,
    val user_id: String?,
    val app_key: String?,
    val device_info_id: Long?,
    val app_info_id: Long?,
    val ip_location_info_id: String?,
    val network_info_id: Long?,
  )

  /**
   * Default form that maps each joined row into AttributesForEvent, in the list order set by
   * position.
   */
  public fun selectAttributesForEvent(event_id: String?): Query<AttributesForEvent> =
      selectAttributesForEvent(event_id) { key_, value_ ->
    AttributesForEvent(
      key_,
      value_
    )
  }

  /**
   * Column 0 is event_attribute.key and column 1 is event_attribute.value, as in the SELECT. The
   * mapper runs once per row, so an event with no list entries yields an empty result rather than
   * an error.
   */
  public fun <T : Any> selectAttributesForEvent(event_id: String?, mapper: (key: String?, value:
      String?) -> T): Query<T> = SelectAttributesForEventQuery(event_id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  public fun deleteAppInfoByRowId(row_id: Long?): QueryResult<Long> {
    // The null identifier stops the driver from caching this statement, because its text differs
    // between the IS and = forms. SQL = never matches NULL, so IS is what lets a null row_id
    // delete rows whose row_id is NULL.
    val result = driver.execute(null, """
        |DELETE FROM app_info
        |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, row_id)
        }
    // Runs after the delete so that listeners on app_info, such as SelectAppInfoByRowIdQuery,
    // re-run. If execute throws, this line is never reached and nobody is notified; inside a
    // transaction, TransacterImpl holds the notification until commit.
    notifyQueries(-631003205) { emit ->
      emit("app_info")
    }
    // Holds the driver's count of affected rows, which is 0 when nothing matched.
    return result
  }

  /**
   * Default mapping into Device_info that passes all ten columns through unchanged.
   */
  public fun selectDeviceInfoByRowId(row_id: Long?): Query<Device_info> = selectDeviceInfoByRowId(
      row_id
  ) { row_id_, device_id, locale_code, locale_country, locale_language, make, model,
      platform_name, platform_version, timezone ->
    Device_info(
      row_id_,
      device_id,
      locale_code,
      locale_country,
      locale_language,
      make,
      model,
      platform_name,
      platform_version,
      timezone
    )
  }

  /**
   * Cursor indexes 0 to 9 follow the column list in SelectDeviceInfoByRowIdQuery. Adding or
   * reordering a column there means shifting these indexes and the mapper parameters together.
   */
  public fun <T : Any> selectDeviceInfoByRowId(row_id: Long?, mapper: (
    row_id: Long?,
    device_id: String?,
    locale_code: String?,
    locale_country: String?,
    locale_language: String?,
    make: String?,
    model: String?,
    platform_name: String?,
    platform_version: String?,
    timezone: String?,
  ) -> T): Query<T> = SelectDeviceInfoByRowIdQuery(row_id) { cursor ->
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
      cursor.getString(9)
    )
  }

  public fun deleteEventAttributeListByEventId(event_id: String?): QueryResult<Long> {
    // Binds and switches like the other deletes, but the SQL is written on one line. It removes
    // only the event-to-attribute links and leaves the event_attribute rows in place, so read
    // their ids with selectAttributeIdsForEvent first if those rows must go too.
    val result = driver.execute(null, """DELETE FROM event_attribute_list WHERE event_id ${ if (event_id == null)
        "IS" else "=" } ?""", 1) {
          bindString(0, event_id)
        }
    // Both SelectAttributeIdsForEventQuery and SelectAttributesForEventQuery listen on this table.
    notifyQueries(998406083) { emit ->
      emit("event_attribute_list")
    }
    return result
  }

  /**
   * Registered on analytics_event, so each insert or delete on that table re-runs the count.
   */
  public fun countAnalyticsEvents(): Query<Long> = Query(651833005, arrayOf("analytics_event"),
      driver, "EventLogger.sq", "countAnalyticsEvents", "SELECT COUNT(*) FROM analytics_event") {
        // COUNT(*) always returns exactly one non-null row, even on an empty table where the value
        // is 0, so the !! cannot fail here.
        it.getLong(0)!!
      }

  /**
   * Default mapping into IpLocationInfo. This key is a String, unlike the Long row_id keys of the
   * other info tables.
   */
  public fun selectIpLocationInfoById(id: String?): Query<IpLocationInfo> =
      selectIpLocationInfoById(id) { id_, latitude, longitude, country, region, city ->
    IpLocationInfo(
      id_,
      latitude,
      longitude,
      country,
      region,
      city
    )
  }

  /**
   * Latitude and longitude are read with getDouble, matching the bindDouble calls in
   * insertIpLocationInfo. A NULL column reaches the mapper as null.
   */
  public fun <T : Any> selectIpLocationInfoById(id: String?, mapper: (
    id: String?,
    latitude: Double?,
    longitude: Double?,
    country: String?,
    region: String?,
    city: String?,
  ) -> T): Query<T> = SelectIpLocationInfoByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getDouble(1),
      cursor.getDouble(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  public fun deleteDeviceInfoByRowId(row_id: Long?): QueryResult<Long> {
    // Uses the same IS/= switch and uncached statement as deleteAppInfoByRowId.
    val result = driver.execute(null, """
        |DELETE FROM device_info
        |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, row_id)
        }
    // Wakes the listeners of SelectDeviceInfoByRowIdQuery.
    notifyQueries(-1101152000) { emit ->
      emit("device_info")
    }
    return result
  }

  /**
   * Keys on event_id, the same column that insertAnalyticsEvent writes first and
   * deleteAnalyticsEventByEventId matches.
   */
  public fun selectAnalyticsEventByPrimaryKey(event_id: String?): Query<AnalyticsEvent> =
      selectAnalyticsEventByPrimaryKey(event_id) { event_id_, event_timestamp, event_name, user_id,
      app_key, device_info_id, app_info_id, ip_location_info_id, network_info_id ->
    AnalyticsEvent(
      event_id_,
      event_timestamp,
      event_name,
      user_id,
      app_key,
      device_info_id,
      app_info_id,
      ip_location_info_id,
      network_info_id
    )
  }

  /**
   * Indexes 5, 6 and 8 are read as Long and index 7 as String, matching the bind types in
   * insertAnalyticsEvent and the field types of AnalyticsEvent. All three must stay in agreement.
   */
  public fun <T : Any> selectAnalyticsEventByPrimaryKey(event_id: String?, mapper: (
    event_id: String?,
    event_timestamp: String?,
    event_name: String?,
    user_id: String?,
    app_key: String?,
    device_info_id: Long?,
    app_info_id: Long?,
    ip_location_info_id: String?,
    network_info_id: Long?,
  ) -> T): Query<T> = SelectAnalyticsEventByPrimaryKeyQuery(event_id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  public fun selectAppInfoByRowId(row_id: Long?): Query<AppInfo> = selectAppInfoByRowId(row_id) {
        row_id_, app_version, bundle_id, sdk_version ->
    AppInfo(
      row_id_,
      app_version,
      bundle_id,
      sdk_version
    )
  }

  /**
   * Four columns at indexes 0 to 3, in the SELECT order of SelectAppInfoByRowIdQuery.
   */
  public fun <T : Any> selectAppInfoByRowId(row_id: Long?, mapper: (
    row_id: Long?,
    app_version: String?,
    bundle_id: String?,
    sdk_version: String?,
  ) -> T): Query<T> = SelectAppInfoByRowIdQuery(row_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun selectNetworkInfoByRowId(row_id: Long?): Query<NetworkInfo> =
      selectNetworkInfoByRowId(row_id) { row_id_, network_type, carrier ->
    NetworkInfo(
      row_id_,
      network_type,
      carrier
    )
  }

  /**
   * Index 0 is the Long row_id; indexes 1 and 2 are the two text columns.
   */
  public fun <T : Any> selectNetworkInfoByRowId(row_id: Long?, mapper: (
    row_id: Long?,
    network_type: String?,
    carrier: String?,
  ) -> T): Query<T> = SelectNetworkInfoByRowIdQuery(row_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  public fun deleteNetworkInfoByRowId(row_id: Long?): QueryResult<Long> {
    // Uses the same null-aware, uncached delete as the other row_id deletes.
    val result = driver.execute(null, """
        |DELETE FROM network_info
        |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, row_id)
        }
    // Wakes the listeners of SelectNetworkInfoByRowIdQuery.
    notifyQueries(-1074032184) { emit ->
      emit("network_info")
    }
    return result
  }

  /**
   * value_ is the row cap that goes straight into LIMIT.
   */
  public fun selectAnalyticsEventBatch(value_: Long): Query<AnalyticsEvent> =
      selectAnalyticsEventBatch(value_) { event_id, event_timestamp, event_name, user_id, app_key,
      device_info_id, app_info_id, ip_location_info_id, network_info_id ->
    AnalyticsEvent(
      event_id,
      event_timestamp,
      event_name,
      user_id,
      app_key,
      device_info_id,
      app_info_id,
      ip_location_info_id,
      network_info_id
    )
  }

  /**
   * Has the same column layout as selectAnalyticsEventByPrimaryKey, so one mapper can serve both.
   */
  public fun <T : Any> selectAnalyticsEventBatch(value: Long, mapper: (
    event_id: String?,
    event_timestamp: String?,
    event_name: String?,
    user_id: String?,
    app_key: String?,
    device_info_id: Long?,
    app_info_id: Long?,
    ip_location_info_id: String?,
    network_info_id: Long?,
  ) -> T): Query<T> = SelectAnalyticsEventBatchQuery(value) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  public fun deleteEventAttributeByRowId(row_id: Long?): QueryResult<Long> {
    // Removes a single attribute row. Any event_attribute_list rows that still point at it drop
    // out of selectAttributesForEvent through the inner join, but they remain in
    // selectAttributeIdsForEvent.
    val result = driver.execute(null, """
        |DELETE FROM event_attribute
        |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, row_id)
        }
    // Only SelectAttributesForEventQuery listens on event_attribute.
    notifyQueries(646625534) { emit ->
      emit("event_attribute")
    }
    return result
  }

  public fun insertAnalyticsEvent(
    event_id: String?,
    event_timestamp: String?,
    event_name: String?,
    user_id: String?,
    app_key: String?,
    device_info_id: Long?,
    app_info_id: Long?,
    ip_location_info_id: String?,
    network_info_id: Long?,
  ): QueryResult<Long> {
    // INSERT OR REPLACE turns a conflict on any unique constraint of analytics_event into a delete
    // of the old row followed by this insert, so writing the same key again overwrites it instead
    // of failing. The statement text is fixed, so the driver can cache it under this identifier,
    // and the same identifier goes to notifyQueries.
    val result = driver.execute(1722921615, """
        |INSERT OR REPLACE INTO analytics_event (
        |  event_id,
        |  event_timestamp,
        |  event_name,
        |  user_id,
        |  app_key,
        |  device_info_id,
        |  app_info_id,
        |  ip_location_info_id,
        |  network_info_id
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          // Bind indexes are zero-based and follow the column order of the INSERT. The count 9
          // passed above must equal the number of placeholders.
          bindString(0, event_id)
          bindString(1, event_timestamp)
          bindString(2, event_name)
          bindString(3, user_id)
          bindString(4, app_key)
          bindLong(5, device_info_id)
          bindLong(6, app_info_id)
          bindString(7, ip_location_info_id)
          bindLong(8, network_info_id)
        }
    notifyQueries(1722921615) { emit ->
      emit("analytics_event")
    }
    return result
  }

  public fun insertAppInfo(
    row_id: Long?,
    app_version: String?,
    bundle_id: String?,
    sdk_version: String?,
  ): QueryResult<Long> {
    // To learn the rowid of the row just written, call selectLastInsertedRowId on the same
    // connection right after this insert.
    val result = driver.execute(344007412, """
        |INSERT OR REPLACE INTO app_info (
        |  row_id,
        |  app_version,
        |  bundle_id,
        |  sdk_version
        |) VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, row_id)
          bindString(1, app_version)
          bindString(2, bundle_id)
          bindString(3, sdk_version)
        }
    notifyQueries(344007412) { emit ->
      emit("app_info")
    }
    return result
  }

  public fun insertDeviceInfo(
    row_id: Long?,
    device_id: String?,
    locale_code: String?,
    locale_country: String?,
    locale_language: String?,
    make: String?,
    model: String?,
    platform_name: String?,
    platform_version: String?,
    timezone: String?,
  ): QueryResult<Long> {
    // Ten placeholders are bound in column order. Only row_id is bound as a Long; the other nine
    // are strings.
    val result = driver.execute(-1764128385, """
        |INSERT OR REPLACE INTO device_info (
        |  row_id,
        |  device_id,
        |  locale_code,
        |  locale_country,
        |  locale_language,
        |  make,
        |  model,
        |  platform_name,
        |  platform_version,
        |  timezone
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindLong(0, row_id)
          bindString(1, device_id)
          bindString(2, locale_code)
          bindString(3, locale_country)
          bindString(4, locale_language)
          bindString(5, make)
          bindString(6, model)
          bindString(7, platform_name)
          bindString(8, platform_version)
          bindString(9, timezone)
        }
    notifyQueries(-1764128385) { emit ->
      emit("device_info")
    }
    return result
  }

  public fun insertEventAttribute(
    row_id: Long?,
    key: String?,
    value_: String?,
  ): QueryResult<Long> {
    // A row written here shows up in selectAttributesForEvent only once an event_attribute_list
    // row has an attribute_id equal to this row_id, because that query uses an inner join.
    val result = driver.execute(1442065661, """
        |INSERT OR REPLACE INTO event_attribute (
        |  row_id,
        |  key,
        |  value
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, row_id)
          bindString(1, key)
          bindString(2, value_)
        }
    notifyQueries(1442065661) { emit ->
      emit("event_attribute")
    }
    return result
  }

  public fun insertEventAttributeList(
    event_id: String?,
    position: Long?,
    attribute_id: Long?,
  ): QueryResult<Long> {
    // position sets the order in both attribute selects. For example, links written with positions
    // 2, 0 and 1 come back in the order 0, 1, 2, whatever order they were inserted in.
    val result = driver.execute(-1240495301, """
        |INSERT OR REPLACE INTO event_attribute_list (
        |  event_id,
        |  position,
        |  attribute_id
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, event_id)
          bindLong(1, position)
          bindLong(2, attribute_id)
        }
    // Notifies both attribute queries, since each of them listens on event_attribute_list.
    notifyQueries(-1240495301) { emit ->
      emit("event_attribute_list")
    }
    return result
  }

  public fun insertIpLocationInfo(
    id: String?,
    latitude: Double?,
    longitude: Double?,
    country: String?,
    region: String?,
    city: String?,
  ): QueryResult<Long> {
    val result = driver.execute(533331109, """
        |INSERT OR REPLACE INTO ip_location_info (
        |  id,
        |  latitude,
        |  longitude,
        |  country,
        |  region,
        |  city
        |) VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(0, id)
          // Coordinates are bound as doubles, and a null parameter stores NULL.
          bindDouble(1, latitude)
          bindDouble(2, longitude)
          bindString(3, country)
          bindString(4, region)
          bindString(5, city)
        }
    notifyQueries(533331109) { emit ->
      emit("ip_location_info")
    }
    return result
  }

  public fun insertNetworkInfo(
    row_id: Long?,
    network_type: String?,
    carrier: String?,
  ): QueryResult<Long> {
    // Uses the same replace-on-conflict write as the other inserts, with three columns bound in
    // order.
    val result = driver.execute(769026561, """
        |INSERT OR REPLACE INTO network_info (
        |  row_id,
        |  network_type,
        |  carrier
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, row_id)
          bindString(1, network_type)
          bindString(2, carrier)
        }
    notifyQueries(769026561) { emit ->
      emit("network_info")
    }
    return result
  }

  /**
   * Passes the AttributeId constructor as the mapper, so each row becomes one AttributeId.
   */
  public fun selectAttributeIdsForEvent(event_id: String?): Query<AttributeId> =
      selectAttributeIdsForEvent(event_id, ::AttributeId)

  /**
   * Reads the link table only and never touches event_attribute. It therefore still lists ids
   * whose attribute rows have been deleted.
   */
  public fun <T : Any> selectAttributeIdsForEvent(event_id: String?, mapper: (attributeId: Long?) ->
      T): Query<T> = SelectAttributeIdsForEventQuery(event_id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun deleteAnalyticsEventByEventId(event_id: String?): QueryResult<Long> {
    // Deletes only the event row. Its attribute links, its attributes and any info rows named by
    // its id columns stay until their own delete methods are called.
    val result = driver.execute(null, """
        |DELETE FROM analytics_event
        |WHERE event_id ${ if (event_id == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindString(0, event_id)
        }
    // Wakes both analytics_event queries and countAnalyticsEvents.
    notifyQueries(484602768) { emit ->
      emit("analytics_event")
    }
    return result
  }

  /**
   * Returns a plain ExecutableQuery with no tables attached, so nothing re-runs it; run it once
   * right after an insert. last_insert_rowid() is tracked per connection and returns 0 when no
   * insert has happened on that connection, which is why the !! holds.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(1240886538, driver, "EventLogger.sq",
      "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inner so that it can reach the driver of the enclosing class. The out variance lets a Query of
   * a subtype be used as a Query of its supertype.
   */
  private inner class SelectAttributesForEventQuery<out T : Any>(
    public val event_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      // The query reads two tables, so it registers on both and re-runs when either one changes.
      driver.addListener("event_attribute_list", "event_attribute", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("event_attribute_list", "event_attribute", listener = listener)
    }

    /**
     * The null identifier skips caching because the text varies with the nullness of event_id.
     * ORDER BY position keeps the list order, and the inner JOIN drops links whose attribute_id
     * has no matching event_attribute row.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT event_attribute.key, event_attribute.value
    |FROM event_attribute_list
    |JOIN event_attribute ON event_attribute.row_id = event_attribute_list.attribute_id
    |WHERE event_attribute_list.event_id ${ if (event_id == null) "IS" else "=" } ?
    |ORDER BY event_attribute_list.position
    """.trimMargin(), mapper, 1) {
      bindString(0, event_id)
    }

    /**
     * This label identifies the query when it is printed or logged.
     */
    public override fun toString(): String = "EventLogger.sq:selectAttributesForEvent"
  }

  private inner class SelectDeviceInfoByRowIdQuery<out T : Any>(
    public val row_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("device_info", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("device_info", listener = listener)
    }

    /**
     * Each lookup builds its SQL here when it runs, so the IS/= choice is made against the row_id
     * that was captured when the Query was created.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT device_info.row_id, device_info.device_id, device_info.locale_code, device_info.locale_country, device_info.locale_language, device_info.make, device_info.model, device_info.platform_name, device_info.platform_version, device_info.timezone FROM device_info
    |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, row_id)
    }

    public override fun toString(): String = "EventLogger.sq:selectDeviceInfoByPrimaryKey"
  }

  private inner class SelectIpLocationInfoByIdQuery<out T : Any>(
    public val id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("ip_location_info", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ip_location_info", listener = listener)
    }

    /**
     * The id is bound as a string, matching the String key that insertIpLocationInfo writes.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ip_location_info.id, ip_location_info.latitude, ip_location_info.longitude, ip_location_info.country, ip_location_info.region, ip_location_info.city FROM ip_location_info
    |WHERE id ${ if (id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    public override fun toString(): String = "EventLogger.sq:selectIpLocationInfoByPrimaryKey"
  }

  private inner class SelectAppInfoByRowIdQuery<out T : Any>(
    public val row_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("app_info", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("app_info", listener = listener)
    }

    /**
     * The four selected columns match the indexes read in selectAppInfoByRowId.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT app_info.row_id, app_info.app_version, app_info.bundle_id, app_info.sdk_version FROM app_info
    |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, row_id)
    }

    public override fun toString(): String = "EventLogger.sq:selectAppInfoByPrimaryKey"
  }

  private inner class SelectAnalyticsEventByPrimaryKeyQuery<out T : Any>(
    public val event_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("analytics_event", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("analytics_event", listener = listener)
    }

    /**
     * This lookup and SelectAnalyticsEventBatchQuery list the same nine columns, which keeps their
     * mappers interchangeable.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT analytics_event.event_id, analytics_event.event_timestamp, analytics_event.event_name, analytics_event.user_id, analytics_event.app_key, analytics_event.device_info_id, analytics_event.app_info_id, analytics_event.ip_location_info_id, analytics_event.network_info_id FROM analytics_event
    |WHERE event_id ${ if (event_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, event_id)
    }

    public override fun toString(): String = "EventLogger.sq:selectAnalyticsEventByPrimaryKey"
  }

  private inner class SelectAnalyticsEventBatchQuery<out T : Any>(
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("analytics_event", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("analytics_event", listener = listener)
    }

    /**
     * The only select here with a cached identifier, since value is non-null and the text never
     * changes. ORDER BY rowid returns the lowest rowids first: value 100 on a table of 250 events
     * gives 100 rows, 0 gives none, and in SQLite a negative LIMIT removes the cap.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1904979731, """
    |SELECT analytics_event.event_id, analytics_event.event_timestamp, analytics_event.event_name, analytics_event.user_id, analytics_event.app_key, analytics_event.device_info_id, analytics_event.app_info_id, analytics_event.ip_location_info_id, analytics_event.network_info_id FROM analytics_event
    |ORDER BY rowid
    |LIMIT ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, value)
    }

    public override fun toString(): String = "EventLogger.sq:selectAnalyticsEventBatch"
  }

  private inner class SelectAttributeIdsForEventQuery<out T : Any>(
    public val event_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("event_attribute_list", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("event_attribute_list", listener = listener)
    }

    /**
     * Sorted by position, so the ids come back in the same order that selectAttributesForEvent
     * returns key/value pairs for the same event, provided every link joins.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT attribute_id FROM event_attribute_list
    |WHERE event_id ${ if (event_id == null) "IS" else "=" } ?
    |ORDER BY position
    """.trimMargin(), mapper, 1) {
      bindString(0, event_id)
    }

    public override fun toString(): String = "EventLogger.sq:selectAttributeIdsForEvent"
  }

  private inner class SelectNetworkInfoByRowIdQuery<out T : Any>(
    public val row_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("network_info", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("network_info", listener = listener)
    }

    /**
     * Listens only on network_info, so only writes to that table re-run this lookup.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT network_info.row_id, network_info.network_type, network_info.carrier FROM network_info
    |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, row_id)
    }

    public override fun toString(): String = "EventLogger.sq:selectNetworkInfoByPrimaryKey"
  }
}
