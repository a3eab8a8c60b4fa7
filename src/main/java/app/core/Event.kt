package app.core

import java.util.UUID
import kotlinx.serialization.Serializable

/** One analytics event as EventLogger builds it and EventStore keeps it until it is sent. */
class Event {
    var id: String = UUID.randomUUID().toString()
    var appVersion: String = ""
    var timestamp: String = ""
    var name: String = ""
    var attributes: List<EventAttribute> = emptyList()
    var userId: String = ""
    var sessionId: String = ""
    var osName: String = ""
    var appId: String = ""
    var locale: String = ""
    var location: EventLocation? = null

    fun toEventPayload() = EventPayload(
        id, name, timestamp, attributes.associate { it.key to it.value }, userId, sessionId, appVersion, appId, osName, locale,
        location?.latitude, location?.longitude, location?.country.orEmpty(), location?.region.orEmpty(), location?.city.orEmpty(),
    )
}

class EventAttribute {
    var key: String = ""
    var value: String = ""
}

/** Where the device is, as the address lookup tells it; kept under the id "current". */
class EventLocation {
    var locationId: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var city: String = ""
    var region: String = ""
    var country: String = ""
    var type: String
        get() = locationId
        set(value) { locationId = value }
}

/** An event as the analytics server takes it. */
@Serializable
data class EventPayload(
    val eventId: String,
    val eventName: String,
    val eventTimestamp: String,
    val eventAttributes: Map<String, String>,
    val userId: String,
    val sessionId: String,
    val appVersion: String,
    val appId: String,
    val osName: String,
    val locale: String,
    val latitude: Double?,
    val longitude: Double?,
    val country: String,
    val region: String,
    val city: String,
)

/** The address lookup's answer (ipinfo's JSON: "loc" is "latitude,longitude"). */
@Serializable
data class IpInfo(val ip: String = "", val city: String = "", val region: String = "", val country: String = "", val loc: String = "") {
    fun toLocation() = EventLocation().also {
        val (lat, lon) = (loc.split(',').map { p -> p.trim().toDoubleOrNull() ?: 0.0 } + listOf(0.0, 0.0)).take(2)
        it.latitude = lat
        it.longitude = lon
        it.city = city
        it.region = region
        it.country = country
    }
}

/** The OS name as the analytics server takes it, in lower case ("android"). */
internal fun String.toOsName(): String = lowercase()

/** The app's id: its package name without a test build's suffix. */
internal fun String.toAppId(): String = removeSuffix(".test")

/** A locale as a language tag ("en-US"; Locale.toString gives "en_US"). */
internal fun String.toLocale(): String = replace('_', '-')
