package app.core

import app.cash.sqldelight.db.SqlDriver

class EventStore(sdkConfig: SdkConfig) {


    /**
     * The lambda reads driver when the writer first runs, so construction order of the later
     * driver property does not matter as long as no write happens during init.
     */
    private val writer = LazyValue { getDriver(this) }

    private fun getDriver(j: EventStore): SqlDriver = j.driver

    fun updateEvents(events: List<Event>) {
        writer.execute {
            runUpdateEvents(this, events)
        }
    }

    /**
     * Every '/' in the configured path becomes '\\', then "/event_logger.wd" is appended, so a
     * path "a/b" yields "a\\b/event_logger.wd" with mixed separators.
     */
    private val dbPath: String = sdkConfig.storage.path.replace('/', '\\') + "/" + "event_logger.wd"

    private val driver: SqlDriver = DatabaseFactory(sdkConfig = sdkConfig).createDriver(
        dbPath,
        Database.schema,
        SchemaCallback.instance(),
        null,
        useJournalMode = false,
        journalMode = false
    )

    private val database: Database = Database.newInstance(driver)

    private val queries: EventLoggerQueries = database.eventLoggerQueries


    // -------------------------
    // Core data accessors
    // -------------------------
    val lastRowId: Long
        get() = queries.countAnalyticsEvents().executeAsOne()

    fun insertEvent(event: Event) {
        writer.execute {
           runInsertEvent(this, event)
        }
    }

    fun insertInfo(info: FeedDetailState): Long {

        queries.insertAppInfo(
            id = null,
            first_text = info.firstText,
            second_text = info.secondText,
            third_text = info.thirdText
        )
        // Reads the rowid of the last insert on this connection; it must run right after
        // insertAppInfo with no other insert in between, or it returns another table's id.
        return queries.selectLastInsertedRowId().executeAsOne()
    }

    fun insertDeviceInfo(info: DeviceInfo): Long {

        queries.insertDeviceInfo(
            id = null,
            model = info.model,
            manufacturer = info.manufacturer,
            brand = info.brand,
            os_name = info.osName,
            os_version = info.osVersion,
            screen = info.screen,
            locale = info.locale,
            time_zone = info.timeZone,
            carrier = info.carrier
        )
        // Same ordering rule as insertInfo: the returned id belongs to the device row only if
        // nothing else was inserted since.
        return queries.selectLastInsertedRowId().executeAsOne()
    }

    // -------------------------
    // Network ↔ Row mapping
    // -------------------------
    fun insertUser(info: User): Long {

        queries.insertNetworkInfo(
            id = null,
            network_type = info.networkType,
            carrier = info.carrier
        )
        // Returns the rowid of the network row just written; callers store it as network_row_id on
        // the event.
        return queries.selectLastInsertedRowId().executeAsOne()
    }

    // -------------------------
    // Event ↔ Row mapping
    // -------------------------

    fun loadEvents(limit: Int): List<Event> {
        // Each returned row triggers up to five more queries in rowToEvent, so a batch of limit
        // rows costs up to 5 × limit extra reads.
        val rows = queries.selectAnalyticsEventBatch(limit.toLong()).executeAsList()
        return rows.map(::rowToEvent)
    }

    /**
     * Null text columns become "" and null coordinates become 0.0; a missing linked id or missing
     * linked row leaves that field null rather than failing.
     */
    fun rowToEvent(row: AnalyticsEventRow): Event {
        return Event().apply {
            eventId = row.event_id ?: ""
            category = row.category ?: ""
            action = row.action ?: ""
            label = row.label ?: ""
            source = row.source ?: ""
            // Extract attributes from event_attribute and lookup
            attributes = queries.selectAttributesForEvent(event_id = eventId)
                .executeAsList()
                .map { attr ->
                    EventAttribute().apply {
                        key = attr.key ?: ""
                        value = attr.value ?: ""
                    }
                }
                .toMutableList()

            // Lookup device info via device_info_row_id
            deviceInfo = row.device_info_row_id?.let { rowId ->
                queries.selectDeviceInfoByRowId(rowId).executeAsOneOrNull()?.let {
                    DeviceInfo().apply {
                        model = it.model ?: ""
                        manufacturer = it.manufacturer ?: ""
                        brand = it.brand ?: ""
                        osName = it.os_name ?: ""
                        osVersion = it.os_version ?: ""
                        screen = it.screen ?: ""
                        locale = it.locale ?: ""
                        timeZone = it.time_zone ?: ""
                        carrier = it.carrier ?: ""
                    }
                }
            }

            // Lookup app info via app_info_row_id
            feedDetail = row.app_info_row_id?.let { rowId ->
                queries.selectAppInfoByRowId(rowId).executeAsOneOrNull()?.let {
                    FeedDetailState().apply {
                        firstText = it.first_text ?: ""
                        secondText = it.second_text ?: ""
                        thirdText = it.third_text ?: ""
                    }
                }
            }

            // Lookup location via location_id
            location = row.location_id?.let { rowId ->
                queries.selectIpLocationInfoById(rowId).executeAsOneOrNull()?.let {
                    Location().apply {
                        locationId = it.location_id  ?: ""
                        latitude = it.latitude ?: 0.0
                        longitude = it.longitude ?: 0.0
                        city = it.city ?: ""
                        region = it.region ?: ""
                        country = it.country ?: ""
                    }
                }
            }

            // Lookup user info via network_row_id
            user = row.network_row_id?.let { rowId ->
                queries.selectNetworkInfoByRowId(rowId).executeAsOneOrNull()?.let {
                    User().apply {
                        networkType = it.network_type ?: ""
                        carrier = it.carrier ?: ""
                    }
                }
            }
        }
    }


    // -------------------------
    // Location
    // -------------------------
    val currentLocation: Location?
        get() = queries.selectIpLocationInfoById("current").executeAsOneOrNull()
            ?.let {
                Location().apply {
                    locationId = it.location_id  ?: ""
                    latitude = it.latitude ?: 0.0
                    longitude = it.longitude ?: 0.0
                    city = it.city ?: ""
                    region = it.region ?: ""
                    country = it.country ?: ""
                }
            }

    fun saveLocation(location: Location) {
        writer.execute {
            saveLocationRecord(this,location)
        }
    }

    companion object {
        /**
         * Events with no stored row are skipped. Attribute ids are collected before the link rows
         * are deleted, since they cannot be looked up afterwards.
         */
        fun updateEventRows(events: List<Event>, j: EventStore, transaction: TransactionScope) {
            events.forEach { event ->
                val row = j.queries.selectAnalyticsEventByPrimaryKey(event.eventId).executeAsOneOrNull() ?: return@forEach

                // Delete associated attributes
                val attrIds = j.queries.selectAttributeIdsForEvent(event.eventId).executeAsList()
                j.queries.deleteEventAttributeListByEventId(event.eventId)
                attrIds.mapNotNull { it.id }.forEach { j.queries.deleteEventAttributeByRowId(it) }

                // Delete associated event
                j.queries.deleteAnalyticsEventByEventId(event.eventId)

                // Delete related linked records
                row.device_info_row_id?.let { j.queries.deleteDeviceInfoByRowId(it) }
                // Linked rows are removed by the ids read from the event row before it was
                // deleted; location is left in place because it is shared under the "current" key.
                row.app_info_row_id?.let { j.queries.deleteAppInfoByRowId(it) }
                row.network_row_id?.let { j.queries.deleteNetworkInfoByRowId(it) }
            }
        }

        fun insertEventRecord(j: EventStore, event: Event, transaction: TransactionScope) {
            // Fails with IllegalArgumentException if deviceInfo, feedDetail or user is null;
            // inside runInsertEvent's transaction this rolls back rows already inserted.
            val deviceId = j.insertDeviceInfo(requireNotNull(event.deviceInfo))
            val appId = j.insertInfo(requireNotNull(event.feedDetail))
            val userId = j.insertUser(requireNotNull(event.user))

            j.queries.insertAnalyticsEvent(
                event_id = event.eventId,
                category = event.category,
                action = event.action,
                label = event.label,
                source = event.source,
                device_info_row_id = deviceId,
                app_info_row_id = appId,
                location_id = event.location?.locationId,
                network_row_id = userId
            )

            // Each attribute gets its own row, and position keeps list order, so attributes [a, b]
            // are stored with positions 0 and 1.
            for ((i, attr) in event.attributes.withIndex()) {
                j.queries.insertEventAttribute(id = null, key = attr.key, value = attr.value)
                // Must follow insertEventAttribute directly so the id links the attribute just
                // written.
                val attrId = j.queries.selectLastInsertedRowId().executeAsOne()
                j.queries.insertEventAttributeList(event_id = event.eventId, position = i.toLong(), attribute_id = attrId)
            }
        }

        fun saveLocationRecord(j: EventStore, location: Location): BooleanResult {
            return j.queries.insertIpLocationInfo(
                location_id = "current",
                latitude = location.latitude,
                longitude = location.longitude,
                city = location.city,
                region = location.region,
                country = location.country
            )
        }

        fun runInsertEvent(j: EventStore, event: Event) {
            // One transaction keeps the event, its linked rows and attributes all-or-nothing.
            j.database.transaction {
                insertEventRecord(j,event,this)
            }
        }

        fun runUpdateEvents(j: EventStore, events: List<Event>) {
            // All events in the list are deleted in one transaction, so a failure on any of them
            // undoes the whole batch.
            j.database.transaction {
                updateEventRows(events, j, this)

            }
        }
    }
}
