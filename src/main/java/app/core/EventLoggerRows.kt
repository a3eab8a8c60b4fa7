package app.core

/** Rows that EventLoggerQueries maps its results into, one property per selected column. */
data class AppInfo(
    val row_id: Long?,
    val app_version: String?,
    val bundle_id: String?,
    val sdk_version: String?,
)

data class AttributeId(
    val attributeId: Long?,
)

data class AttributesForEvent(
    val key: String?,
    val value: String?,
)

data class IpLocationInfo(
    val id: String?,
    val latitude: Double?,
    val longitude: Double?,
    val country: String?,
    val region: String?,
    val city: String?,
)
