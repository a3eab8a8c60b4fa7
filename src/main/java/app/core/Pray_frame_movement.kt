/*
 * Value record linking a frame id to a phase id; phase name and order may be null.
 */
package app.core

data class Pray_frame_movement(val frame_id: String,
                               val phase_id: String,
                               val phase_name: String?,
                               val phase_order: Long?)
