/*
 * Declares a one-element feature set and a preference key for engine capability maps.
 */
package app.core

val featureSet = setOf(ServerResponseKeys)

val engineCapabilitiesKey = PreferenceKey<Map<EngineCapability<*>, Any>>("EngineCapabilities")
