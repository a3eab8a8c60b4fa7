/*
 * Stores analytics events in a SQL database through EventLoggerQueries and rebuilds them on load.
 * Each event is split across event, attribute, device and app rows. The public write methods hand
 * their work to companion helpers that wrap it in database.transaction, so each insert or batch
 * delete commits or rolls back as one unit. Reads such as loadEvents, lastRowId and
 * currentLocation query directly, outside any transaction. The insert helpers return the new key
 * by reading selectLastInsertedRowId right after their insert, so nothing else may insert on that
 * driver between the two statements.
 */
package app.core

import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * sdkConfig is read only to build dbPath; the driver is looked up by database name.
 */
class EventStore(sdkConfig: SdkConfig) {


    /**
     * The lambda reaches driver through getDriver, and driver is declared further down, so this
     * value must not be evaluated before driver's initializer has run during construction.
     */
    private val writer = LazyValue { getDriver(this) }

    private fun getDriver(j: EventStore): SqlDriver = j.driver

    fun updateEvents(events: List<Event>) {
        writer.run {
            // Each listed event and its linked rows are deleted, not rewritten, all inside one
            // transaction.
            runUpdateEvents(this, events)
        }
    }

    /**
     * Every '\\' in the configured path becomes '/', then "/event_logger.wd" is appended.
     */
    private val dbPath: String = sdkConfig.storage.rootPath.replace('\\', '/') + "/" + "event_logger.wd"

    // event_logger.db is created and upgraded with the app's other local databases (LocalSchemas).
    private val driver: SqlDriver = DatabaseInitializer.instance.driver("event_logger.db")

    /**
     * database and queries refer to the same object; transactions are opened through database.
     */
    private val database: EventLoggerQueries = EventLoggerQueries(driver)

    private val queries: EventLoggerQueries = database


    // -------------------------
    // Core data accessors
    // -------------------------
    val lastRowId: Long
        get() = queries.countAnalyticsEvents().executeAsOne()

    fun insertEvent(event: Event) {
        writer.run {
           runInsertEvent(this, event)
        }
    }

    /**
     * Only firstText and secondText are mapped to columns, and thirdText goes to sdk_version. A
     * null row_id lets the database assign the key, which is read back below.
     */
    fun insertInfo(info: FeedDetailState): Long {

        queries.insertAppInfo(
            row_id = null,
            app_version = info.firstText,
            bundle_id = info.secondText,
            sdk_version = info.thirdText
        )
        // This must run directly after the insert on the same connection, or it would return the
        // id of some other insert.
        return queries.selectLastInsertedRowId().executeAsOne()
    }

    fun insertDeviceInfo(info: DeviceInfoData): Long {

        queries.insertDeviceInfo(
            row_id = null,
            device_id = info.deviceId,
            locale_code = info.localeCode,
            locale_country = info.localeCountry,
            locale_language = info.localeLanguage,
            make = info.make,
            model = info.model,
            platform_name = info.platformName,
            platform_version = info.platformVersion,
            timezone = info.timezone
        )
        return queries.selectLastInsertedRowId().executeAsOne()
    }

    // -------------------------
    // Network ↔ Row mapping
    // -------------------------
    fun insertUser(info: LabelData): Long {

        // Writes a network_info row from networkType and carrier and returns the key it was given.
        queries.insertNetworkInfo(
            row_id = null,
            network_type = info.networkType,
            carrier = info.carrier
        )
        return queries.selectLastInsertedRowId().executeAsOne()
    }

    // -------------------------
    // Event ↔ Row mapping
    // -------------------------

    fun loadEvents(limit: Int): List<Event> {
        // limit caps how many event rows the batch query returns.
        val rows = queries.selectAnalyticsEventBatch(limit.toLong()).executeAsList()
        // Every row triggers more queries in rowToEvent. For limit 50, that is one batch query, 50
        // attribute queries and up to 150 device, app and location lookups.
        return rows.map(::rowToEvent)
    }

    fun rowToEvent(row: EventLoggerQueries.AnalyticsEvent): Event {
        return Event().apply {
            // Null columns become empty strings, and null coordinates become 0.0 further down.
            id = row.event_id ?: ""
            timestamp = row.event_timestamp ?: ""
            name = row.event_name ?: ""
            userId = row.user_id ?: ""
            appId = row.app_key ?: ""
            // Extract attributes from event_attribute and lookup
            attributes = queries.selectAttributesForEvent(event_id = id)
                .executeAsList()
                .map { attr ->
                    EventAttribute().apply {
                        key = attr.key ?: ""
                        value = attr.value ?: ""
                    }
                }
                .toMutableList()

            // Lookup device info via device_info_id
            row.device_info_id?.let { rowId ->
                queries.selectDeviceInfoByRowId(rowId).executeAsOneOrNull()?.let {
                    // device_id holds the sessionId and platform_name holds the osName, matching
                    // how insertEventRecord fills the device row.
                    sessionId = it.device_id ?: ""
                    locale = it.locale_code ?: ""
                    osName = it.platform_name ?: ""
                }
            }

            // Lookup app info via app_info_id
            row.app_info_id?.let { rowId ->
                queries.selectAppInfoByRowId(rowId).executeAsOneOrNull()?.let {
                    // Only appVersion is restored here; appId comes from app_key rather than
                    // bundle_id.
                    appVersion = it.app_version ?: ""
                }
            }

            // Lookup location via ip_location_info_id
            location = row.ip_location_info_id?.let { rowId ->
                queries.selectIpLocationInfoById(rowId).executeAsOneOrNull()?.let {
                    // If the event has a location id but no row matches it, location stays null.
                    EventLocation().apply {
                        locationId = it.id  ?: ""
                        latitude = it.latitude ?: 0.0
                        longitude = it.longitude ?: 0.0
                        city = it.city ?: ""
                        region = it.region ?: ""
                        country = it.country ?: ""
                    }
                }
            }

        }
    }


    // -------------------------
    // Location
    // -------------------------
    val currentLocation: EventLocation?
        get() = queries.selectIpLocationInfoById("current").executeAsOneOrNull()
            ?.let {
                // Reads the fixed id "current", which saveLocationRecord writes; the result is
                // null until saveLocation has run.
                EventLocation().apply {
                    locationId = it.id  ?: ""
                    latitude = it.latitude ?: 0.0
                    longitude = it.longitude ?: 0.0
                    city = it.city ?: ""
                    region = it.region ?: ""
                    country = it.country ?: ""
                }
            }

    /**
     * Every call writes under the id "current", the row that currentLocation reads.
     */
    fun saveLocation(location: EventLocation) {
        writer.run {
            saveLocationRecord(this,location)
        }
    }

    companion object {
        /**
         * Runs inside runUpdateEvents' transaction, so a failure rolls back the deletes for the
         * whole batch. Ids with no stored event row are skipped.
         */
        fun updateEventRows(events: List<Event>, j: EventStore, transaction: TransactionWithoutReturn) {
            events.forEach { event ->
                val row = j.queries.selectAnalyticsEventByPrimaryKey(event.id).executeAsOneOrNull() ?: return@forEach

                // Delete associated attributes
                val attrIds = j.queries.selectAttributeIdsForEvent(event.id).executeAsList()
                // Attribute ids are collected first; then the link rows are deleted and each
                // attribute row is removed by id, skipping null ids.
                j.queries.deleteEventAttributeListByEventId(event.id)
                attrIds.mapNotNull { it.attributeId }.forEach { j.queries.deleteEventAttributeByRowId(it) }

                // Delete associated event
                j.queries.deleteAnalyticsEventByEventId(event.id)

                // Delete related linked records
                row.device_info_id?.let { j.queries.deleteDeviceInfoByRowId(it) }
                // The linked rows are deleted using ids read from the event row before that row
                // was removed. Ip location rows are not deleted here.
                row.app_info_id?.let { j.queries.deleteAppInfoByRowId(it) }
                row.network_info_id?.let { j.queries.deleteNetworkInfoByRowId(it) }
            }
        }

        fun insertEventRecord(j: EventStore, event: Event, transaction: TransactionWithoutReturn) {
            // The event's device and app rows are written first; a failure inside runInsertEvent's
            // transaction rolls back rows already inserted. The event carries no network info.
            val deviceId = j.insertDeviceInfo(DeviceInfoData(event.sessionId, event.locale, "", "", "", "", event.osName, "", ""))
            // Only appVersion and appId are set on the app row. The device row gets sessionId,
            // locale and osName, and every other device column is empty.
            val appId = j.insertInfo(FeedDetailState().apply { firstText = event.appVersion; secondText = event.appId })

            // Only the location's id is stored here; a row must exist under that id for rowToEvent
            // to rebuild the location.
            j.queries.insertAnalyticsEvent(
                event_id = event.id,
                event_timestamp = event.timestamp,
                event_name = event.name,
                user_id = event.userId,
                app_key = event.appId,
                device_info_id = deviceId,
                app_info_id = appId,
                ip_location_info_id = event.location?.locationId,
                network_info_id = null
            )

            // position keeps each attribute's index; for example, the third attribute gets
            // position 2.
            for ((i, attr) in event.attributes.withIndex()) {
                j.queries.insertEventAttribute(row_id = null, key = attr.key, value_ = attr.value)
                // Read back right away so the list row can point at the attribute just inserted.
                val attrId = j.queries.selectLastInsertedRowId().executeAsOne()
                j.queries.insertEventAttributeList(event_id = event.id, position = i.toLong(), attribute_id = attrId)
            }
        }

        fun saveLocationRecord(j: EventStore, location: EventLocation): QueryResult<Long> {
            return j.queries.insertIpLocationInfo(
                id = "current",
                latitude = location.latitude,
                longitude = location.longitude,
                city = location.city,
                region = location.region,
                country = location.country
            )
        }

        fun runInsertEvent(j: EventStore, event: Event) {
            // The device, app, event and attribute inserts for one event commit together.
            j.database.transaction {
                insertEventRecord(j,event,this)
            }
        }

        fun runUpdateEvents(j: EventStore, events: List<Event>) {
            // The whole batch runs in one transaction, so if one delete fails, none of them are
            // kept.
            j.database.transaction {
                updateEventRows(events, j, this)

            }
        }
    }
}
