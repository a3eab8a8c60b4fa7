/*
 * A fixed set of seven event-type strings, exposed to Java through a static getter.
 */
package app.core

object AnalyticsAllowlist {
    @JvmStatic
    val ALLOWED_EVENTS: Set<String> = setOf("event_attribute", "device_info", "app_info", "ip_location_info", "network_info", "analytics_event", "event_attribute_list")
}
