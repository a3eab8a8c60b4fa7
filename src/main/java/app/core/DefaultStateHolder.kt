/*
 * Shared defaults policy whose factory lambda creates a new DefaultState each time it runs.
 */
package app.core

val defaults = StateRecordPolicy.create {
    DefaultState()
}
