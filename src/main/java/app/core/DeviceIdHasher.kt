package app.core

/** The device id as sent to the server: hashed, never the raw id. */
object DeviceIdHasher {
    fun hash(deviceId: String): String = TextHasher.hash(deviceId.trim().lowercase())
}
