/*
 * Holds one analytics event as nullable strings and ids named for device, app, IP location and
 * network info, with a hand-written toString.
 */
package app.core

data public class AnalyticsEvent2(
    public val event_id: String?,
    public val event_timestamp: String?,
    public val event_name: String?,
    public val user_id: String?,
    public val app_key: String?,
    public val device_info_id: Long?,
    public val app_info_id: Long?,
    public val ip_location_info_id: String?,
    public val network_info_id: Long?,
) {
    /**
     * Replaces the generated data-class toString so the label reads Analytics_event; it lists
     * every field in declaration order, and null fields print as null.
     */
    override fun toString(): String =
        "Analytics_event(" +
                "event_id=$event_id, " +
                "event_timestamp=$event_timestamp, " +
                "event_name=$event_name, " +
                "user_id=$user_id, " +
                "app_key=$app_key, " +
                "device_info_id=$device_info_id, " +
                "app_info_id=$app_info_id, " +
                "ip_location_info_id=$ip_location_info_id, " +
                "network_info_id=$network_info_id" +
                ")"
}
