/*
 * Exposes a single read-only driver property for implementers to supply.
 */
package app.core

internal interface DriverProvider {
  val driver: Driver
}
