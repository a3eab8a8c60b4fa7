/*
 * Holds one device record: an optional row id plus device, locale, make, model, platform and
 * timezone strings. Every field is nullable, and the data class provides equality and copy.
 */
package app.core

data class Device_info(val row_id: Long?,
                      val device_id: String?,
                      val locale_code: String?,
                      val locale_country: String?,
                      val locale_language: String?,
                      val make: String?,
                      val model: String?,
                      val platform_name: String?,
                      val platform_version: String?,
                      val timezone: String?) {
}
