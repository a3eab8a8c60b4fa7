package app.core

/** The kind of device the business SDK reports. */
enum class DeviceCategory {
    UnKnown,
}
